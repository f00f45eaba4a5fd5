package com.talranix.hengkangnutrition.wheel_food;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 * Contains methods required by the wheel view to provide wheel views.
 *
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     *
     */
    public int getItemsCount();

    /**
     * Offers a wheel item view.
     * <li>If convertView is null, then new view should be created based on current wheel view state;
     * <li>If convertView is not null, then method may reuse it or create a new one.
     * <p> Wheel item may be or may not be a view. Item view should correspond to current wheel item.
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item view
     *
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Offers an empty wheel item view.
     * <li>If convertView is null, then new view should be created based on current wheel view state;
     * <li>If convertView is not null, then method may reuse it or create a new one.
     * <p> Empty item can be or can be not a view. It will be used for cycled wheel.
     * Usually, for empty item "", null may be returned.
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item view
     *
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Registers an observer that is called when changes happen to the data used by this adapter.
     * @param observer the observer to be registered
     *
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregisters an observer from the adapter
     * @param observer the observer to be unregistered
     *
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
