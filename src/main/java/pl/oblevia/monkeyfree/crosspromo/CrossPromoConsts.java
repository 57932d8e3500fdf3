/*
 * Download base URL, the app id used in the request path, and the stored set's filename.
 */
package pl.oblevia.monkeyfree.crosspromo;

public class CrossPromoConsts {
    public static final String endpointUrl = "https://promo.example/crosspromo";
    public static final String appId = "wp-monkey";
    public static final String dataFilename = "set.data";
}
