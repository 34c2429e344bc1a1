/*
 * A final GoogleApi subclass that only forwards its context, API, options and settings to the
 * GoogleApi constructor and adds no behavior.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

public final class ApiClientImpl<O extends Api.ApiOptions> extends GoogleApi<O> {

    public ApiClientImpl(Context context, Api<O> api, O apiOptions, GoogleApi.Settings settings) {
        super(context, api, apiOptions, settings);
    }

}
