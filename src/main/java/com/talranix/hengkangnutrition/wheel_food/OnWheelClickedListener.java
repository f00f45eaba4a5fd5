package com.talranix.hengkangnutrition.wheel_food;

/**
 * Wheel item click interface.
 * The onItemClicked() method is called when an item is clicked.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when wheel is clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
