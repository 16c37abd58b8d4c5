package com.velrotor.reader.template;

import android.util.SparseIntArray;

import androidx.databinding.d_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Data binding mapper that only delegates to the base adapters mapper.
 */
public class DataBinderMapperImpl extends d_2 {
  static {
    new SparseIntArray(0);
  }

  @Override
  public List<d_2> a() {
    ArrayList<d_2> result = new ArrayList<d_2>(1);
    // The single delegate makes the list size 1.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
