package androidx.databinding;

/**
 * What the data-binding compiler generates for the app: the mapper DataBindingUtil loads, which
 * merges the app's own mapper. The build runs no data-binding compiler, so it is written here.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Registers the app's own mapper, so its layouts are resolved through this merged mapper.
    addMapper(new app.DataBinderMapperImpl());
  }
}
