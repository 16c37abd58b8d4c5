// Stand-in for androidx.databinding:databinding-adapters (not served here): the mapper of the
// library's own binding adapters, which has no layouts.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

/** The binding adapters library's mapper; it has no layouts of its own. */
public class DataBinderMapperImpl extends DataBinderMapper {
}
