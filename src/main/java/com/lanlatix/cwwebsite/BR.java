package com.lanlatix.cwwebsite;

/**
 * The ids of the bindable names that the bindings use; DataBinderMapperImpl's InnerBrLookup maps
 * them back to their names.
 */
public class BR {
  /**
   * Id 0 stands for all bindables at once; real names start at 1.
   */
  public static final int _all = 0;

  public static final int viewModel = 1;
}
