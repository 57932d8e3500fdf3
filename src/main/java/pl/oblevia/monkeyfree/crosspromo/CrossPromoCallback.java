/*
 * Receives the async download. On success it stamps the set with the current time, from which
 * ifDownloadNewData measures the one-day age, then saves and reloads it. Failure is ignored, so
 * the stored set and its date stay as they were.
 */
package pl.oblevia.monkeyfree.crosspromo;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CrossPromoCallback implements Callback<CrossPromoSet> {
    private CrossPromoLogic logic;

    public CrossPromoCallback(CrossPromoLogic logic) {
        this.logic = logic;
    }

    @Override
    public void success(CrossPromoSet crossPromoSet, Response response) {
        crossPromoSet.downloadDate = new Date();
        if (logic != null) {
            logic.saveCrossPromoSet(crossPromoSet);
            logic.refreshSet();
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
    }
}
