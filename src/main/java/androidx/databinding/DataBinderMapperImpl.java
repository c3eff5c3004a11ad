package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates, as the data-binding compiler writes it for each app: it
 * hands every layout to the app's own mapper, which chains to the libraries' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Package-private, so only code in androidx.databinding builds this mapper.
    addMapper(new com.lanlatix.cwwebsite.DataBinderMapperImpl());
  }
}
