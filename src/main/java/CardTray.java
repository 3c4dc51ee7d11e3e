/*
 * Draws a strip of four card-type trays between a header and a footer sprite, all cut from the
 * "/s/tk" tile sheet. The constructor builds one tiled pattern per tray, and paint lays the pieces
 * out left to right by moving the context's shared origin. onEventWithTwoInts swaps the tile shown
 * in one tray, and release drops the trays.
 */
import ui.Widget;
import util.EventListener;

public final class CardTray extends Widget implements EventListener {
   private lw.TiledPattern[] trays;
   /**
    * Width in pixels of each tiled tray and the horizontal step between trays in paint, so
    * changing it moves every tray and the footer.
    */
   private int trayGap = 1000;
   private lw.Drawable headerSprite;
   private lw.Drawable footerSprite;

   public CardTray(int[] cardTypes) {
      // cardTypes must have at least four entries, one per tray.
      this.trays = new lw.TiledPattern[4];

      for(int i = 0; i < 4; ++i) {
         // The tile x offset is type * 32 + 32, so type 0 reads x 32 and type 2 reads x 96.
         lw.ImageRegion tile = ImageCache.getCachedTile("/s/tk", cardTypes[i] * 32 + 32, 0, 32, 32);
         this.trays[i] = new lw.TiledPattern(tile, this.trayGap, 32);
      }

      this.setSize(TrackPanel.trackLength, 32);
      this.headerSprite = ImageCache.getCachedTile("/s/tk", 192, 0, 48, 32);
      this.footerSprite = ImageCache.getCachedTile("/s/tk", 160, 0, 32, 32);
   }

   /**
    * origin and clip are shared arrays in the context, so they are saved first and put back so
    * later widgets paint at the right place.
    */
   public final void paint(lw.PaintContext context) {
      int x = context.origin[0];
      int y = context.origin[1];
      int clipX = context.clip[0];
      int clipY = context.clip[1];
      int clipWidth = context.clip[2];
      int clipHeight = context.clip[3];
      context.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
      this.headerSprite.paint(context);
      context.origin[0] = x + 48;
      context.origin[1] = y;

      for(int i = 0; i < 4; ++i) {
         // With origin x = 10, the trays start at 58, 1058, 2058 and 3058, after the 48-pixel
         // header.
         context.origin[0] = x + 48 + i * this.trayGap;
         this.trays[i].paint(context);
      }

      // The footer follows all four trays: for x = 10 it lands at 10 + 4000 + 48 = 4058.
      context.origin[0] = x + this.trayGap * 4 + 48;
      context.origin[1] = y;
      // The saved clip is written back before the footer so that it paints with the caller's clip.
      context.clip[0] = clipX;
      context.clip[1] = clipY;
      context.clip[2] = clipWidth;
      context.clip[3] = clipHeight;
      this.footerSprite.paint(context);
      // Restore the caller's translation and clip
      context.origin[0] = x;
      context.origin[1] = y;
      context.clip[0] = clipX;
      context.clip[1] = clipY;
      context.clip[2] = clipWidth;
      context.clip[3] = clipHeight;
   }

   public final void onEventWithObjects(Object source, int code, Object first, Object second) {
   }

   public final void onEventWithFourInts(Object source, int code, int first, int second, int third) {
   }

   public final void onEventWithThreeInts(Object source, int code, int first, int second) {
   }

   public final void onEventWithTwoInts(Object source, int slot, int cardType) {
      // Slots above 3 are ignored; the tile formula matches the constructor, so a card type maps
      // to the same image in both places.
      if (slot <= 3) {
         lw.ImageRegion tile = ImageCache.getCachedTile("/s/tk", 32 + cardType * 32, 0, 32, 32);
         this.trays[slot].setImage(tile);
      }

   }

   public final void onEventWithInt(Object source, int code) {
   }

   public final void onEvent(Object source) {
   }

   public final void release() {
      // After release, trays is null, so paint and onEventWithTwoInts must not run again.
      this.trays = null;
      super.deactivate();
   }
}
