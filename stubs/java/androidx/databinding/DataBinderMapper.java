// Stand-in for androidx.databinding:databinding-runtime (not served here; no layout of the app
// uses data binding): the base of the generated binder mappers, with the member they override.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

/** Finds the bindings of a module's layouts; a module's mapper lists those of the modules it uses. */
public abstract class DataBinderMapper {

    /** The mappers of the modules whose layouts this module's layouts use. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
