/*
 * Lets CrossPromoLogic ask the bound context to redraw after each successful load.
 */
package pl.oblevia.monkeyfree.crosspromo;

public interface CrossPromoRefreshable {
    /**
     * Refresh data.
     */
    public void refreshData();
}
