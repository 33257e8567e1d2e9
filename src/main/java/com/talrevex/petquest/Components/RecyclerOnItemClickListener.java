package com.talrevex.petquest.Components;

/**
 * Click callback for RecyclerView rows; the adapter passes the clicked row's value.
 */
public interface RecyclerOnItemClickListener<T> {
    void onItemClick(T t);
}
