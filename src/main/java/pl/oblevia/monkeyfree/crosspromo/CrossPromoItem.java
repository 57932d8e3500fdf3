/*
 * One promoted app: an icon given as a URL or a local drawable id, a title, and the link opened on
 * tap. It is serialized inside CrossPromoSet and printed by that set's toString.
 */
package pl.oblevia.monkeyfree.crosspromo;

import java.io.Serializable;

public class CrossPromoItem implements Serializable {
    public String ico_url;
    public int ico_local;
    public String title;
    public String url;

    public CrossPromoItem() {

    }

    public CrossPromoItem(String ico_url, int ico_local, String title, String url) {
        this.ico_url = ico_url;
        this.ico_local = ico_local;
        this.title = title;
        this.url = url;
    }

    @Override
    public String toString() {
        return "ico_url=" + ico_url + ";ico_local=" + ico_local + ";title=" + title + ";url=" + url+"\n";
    }
}
