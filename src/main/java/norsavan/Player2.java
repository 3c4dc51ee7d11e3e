/*
 * Player2 keeps a player's name, money, card inventory, rating and streak, and writes them to or
 * reads them from a DataBuffer in one fixed field order. items is a flat array of (key, count)
 * pairs; setup fills it with card codes. Every inventory method walks it two entries at a time.
 * The array is reallocated whenever a pair is added or removed.
 */
package norsavan;

import io.DataBuffer;

public final class Player2
{
	public String name = null;
	public int money = 0;
	public int[] items = new int[0];
	public int rating = 0;
	public int streak = 0;

	/**
	 * Rejects zero or negative amounts with false; there is no upper bound.
	 */
	public final boolean addMoney(int amount)
	{
		if (amount <= 0)
		{
			return false;
		}
		this.money += amount;
		return true;
	}

	/**
	 * Fails without change when the amount is non-positive or larger than the balance, so this
	 * method never drives money below zero.
	 */
	public final boolean spendMoney(int amount)
	{
		if (amount <= 0 || this.money < amount)
		{
			return false;
		}
		this.money -= amount;
		return true;
	}

	public final int countItems()
	{
		int total = 0;
		// Sums only the count half of each pair: {60,1,20,4} gives 5.
		for (int i = 0; i < items.length / 2; i++)
		{
			total += items[2 * i + 1];
		}
		return total;
	}

	public final int countOf(int cardIndex)
	{
		for (int i = 0; i < items.length / 2; i++)
		{
			if (cardIndex == items[2 * i])
			{
				return items[2 * i + 1];
			}
		}
		return 0;
	}

	public final boolean addItem(int goodsIndex, int quantity)
	{
		// Rejects key 0, negative keys and non-positive quantities. A key already present has its
		// count raised in place; otherwise one pair is appended.
		if (goodsIndex <= 0 || quantity <= 0)
		{
			return false;
		}
		int i = this.indexOfItem(goodsIndex);
		if (i != -1)
		{
			items[i + 1] += quantity;
		}
		else
		{
			int[] newItems = new int[items.length + 2];
			System.arraycopy(items, 0, newItems, 0, items.length);
			newItems[items.length] = goodsIndex;
			newItems[items.length + 1] = quantity;
			items = newItems;
		}
		return true;
	}

	/**
	 * Takes away one unit. When the count reaches 0 the pair is cut out: removing 60 from
	 * {60,1,20,4} gives {20,4}. When the emptied pair is the last one, only the prefix is copied.
	 */
	public final boolean removeItem(int goodsIndex)
	{
		if (goodsIndex == 0 || items.length == 0)
		{
			return false;
		}
		int index;
		if ((index = indexOfItem(goodsIndex)) == -1)
		{
			return false;
		}
		items[index + 1]--;
		if (items[index + 1] != 0)
		{
			return true;
		}
		int[] newItems = new int[items.length - 2];
		if (index == newItems.length)
		{
			System.arraycopy(items, 0, newItems, 0, newItems.length);
		}
		else
		{
			System.arraycopy(items, 0, newItems, 0, index);
			System.arraycopy(items, index + 2, newItems, index,
				newItems.length - index);
		}
		items = newItems;
		return true;
	}

	private int indexOfItem(int goodsIndex)
	{
		// Returns the even array position of the key entry, whose count sits at position + 1, or
		// -1 if the key is absent.
		int l = -1;
		for (int i = 0; i < items.length / 2; i++)
		{
			if (items[2 * i] == goodsIndex)
			{
				l = 2 * i;
				break;
			}
		}
		return l;
	}

	public final void setup(String name)
	{
		this.name = name;
		this.money = 1000;
		this.items = new int[]
		{
			60, 1, 20, 4, 30, 3, 40, 2, 50, 1, 1, 1, 82, 1, 10, 1
		};
	}

	public final Object readFrom(DataBuffer data)
	{
		this.name = data.readString();
		this.money = data.readInt();

		// The field order must match writeTo: name, money, pair count as a byte, each pair as a
		// byte key and a short count, then rating and streak.
		int n = data.readByte();
		int[] array=new int[n*2];
		for (int i = 0; i < array.length; i += 2)
		{
			array[i] = data.readByte();
			array[i+1] = data.readShort();
		}
		this.items=array;
		this.rating = data.readShort();
		this.streak = data.readShort();
		// Returns this, so the call can be chained.
		return this;
	}

	public final void writeTo(DataBuffer data)
	{
		data.writeString(this.name);
		data.writeInt(this.money);
		int[] items = this.items;
		data.writeByte(items.length / 2);

		for (int i = 0; i < items.length; i += 2)
		{
			data.writeByte(items[i]);
			data.writeShort(items[i + 1]);
		}

		data.writeShort(this.rating);
		data.writeShort(this.streak);
	}
}
