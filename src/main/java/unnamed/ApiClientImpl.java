package unnamed;

import android.content.Context;

/**
 * Concrete ApiClient that adds nothing. All the setup is done by the superclass constructor.
 */
public final class ApiClientImpl<O extends Api.ApiOptions> extends ApiClient<O> {

    public ApiClientImpl(Context context, Api<O> api, O apiOptions, ApiClient.Settings settings) {
        super(context, api, apiOptions, settings);
    }

}
