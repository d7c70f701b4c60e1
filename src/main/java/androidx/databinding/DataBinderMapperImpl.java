package androidx.databinding;

/**
 * The class the data-binding compiler generates in every app, written by hand (no annotation
 * processing here): DataBindingUtil instantiates androidx.databinding.DataBinderMapperImpl by name.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new io.selnolio.prisonVideo.DataBinderMapperImpl());
    }
}
