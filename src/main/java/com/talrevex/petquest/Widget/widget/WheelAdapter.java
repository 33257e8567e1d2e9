package com.talrevex.petquest.Widget.widget;

public interface WheelAdapter {
    /**
     * 获取item数量
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 获取对应的item文本
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text
     */
    String getItem(int index);

    /**
     * 获取最大长度
     * Gets maximum item length. It is used to determine the wheel width.
     *
     * @return the maximum item length
     */
    int getMaximumLength();
}
