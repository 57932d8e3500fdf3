/*
 * Retrofit definition of GET /{appId}/data.json on the endpoint, either async with a callback or
 * blocking; CrossPromoLogic calls the async form.
 */
package pl.oblevia.monkeyfree.crosspromo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface CrossPromoService {
    @GET("/{appId}/data.json")
    void crossPromoAsync(@Path("appId") String appId, Callback<CrossPromoSet> callback);

    @GET("/{appId}/data.json")
    CrossPromoSet crossPromoSync(@Path("appId") String appId);
}
