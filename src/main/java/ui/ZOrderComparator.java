/*
 * Orders objects by ascending Widget.order, counting any object that is not a Widget as 0.
 */
package ui;

/**
 * 
 * 按照zOrder比较控件
 */
public final class ZOrderComparator {

	/** 缺省的实例 */
	private static final ZOrderComparator instance = new ZOrderComparator();

	/**
	 * 默认的获取器
	 * 
	 * @return 返回实例
	 */
	public static final ZOrderComparator getInstance() {
		return instance;
	}

	/**
	 * 比较方法,不是控件的对象按0计算
	 */
	public final int compare(Object obj1, Object obj2) {
		int value1 = 0;
		int value2 = 0;
		if (obj1 instanceof Widget) {
			value1 = ((Widget) obj1).order;
		}
		if (obj2 instanceof Widget) {
			value2 = ((Widget) obj2).order;
		}
		// Explicit comparisons avoid the overflow that subtracting two large orders could cause.
		if (value1 > value2) {
			return 1;
		} else if (value1 < value2) {
			return -1;
		}
		return 0;
	}

}
