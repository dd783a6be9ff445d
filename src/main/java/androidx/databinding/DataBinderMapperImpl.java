package androidx.databinding;

/** The app's data-binding mapper (what the data-binding compiler generates): the modules' mappers. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zaltevio.inscriptionuimodule.DataBinderMapperImpl());
    addMapper(new com.task.easyphoto.DataBinderMapperImpl());
    addMapper(new com.bravotra.baselib.DataBinderMapperImpl());
    addMapper(new com.solnero.androidwatermark.DataBinderMapperImpl());
  }
}
