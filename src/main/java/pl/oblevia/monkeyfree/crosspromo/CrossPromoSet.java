/*
 * Holds one app's promotion lists for three placements (launcher, settings and wall) with the time
 * they were downloaded. A set arrives by Retrofit from data.json, is written to and read from
 * set.data by Java serialization in CrossPromoLogic, or is built by initial from bundled drawables
 * when nothing is stored. CrossPromoActivity lists the wall entries.
 */
package pl.oblevia.monkeyfree.crosspromo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import pl.oblevia.monkeyfree.R;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Changing fields here
 * or in CrossPromoItem can make an existing set.data unreadable, and refreshSet then treats it as
 * absent.
 */
public class CrossPromoSet implements Serializable {
    public String appId;
    /**
     * Defaults to construction time. The download callback overwrites it with the receipt time,
     * and initial sets it to null.
     */
    public Date downloadDate = new Date();
    public List<CrossPromoItem> launcher = new ArrayList<CrossPromoItem>();
    public List<CrossPromoItem> settings = new ArrayList<CrossPromoItem>();
    public List<CrossPromoItem> wall = new ArrayList<CrossPromoItem>();

    /**
     * Seeds a set with built-in entries: 7 for launcher, 6 for settings and 6 for wall. Each entry
     * has a null icon URL and a local drawable id.
     */
    public static CrossPromoSet initial(String appId) {
        CrossPromoSet set = new CrossPromoSet();

        set.appId = appId;
        // A null date makes ifDownloadNewData true, so a seeded set triggers a download on the
        // next check.
        set.downloadDate = null;

        // Built-in entries used before any data has been downloaded
        set.launcher.add(new CrossPromoItem(null, R.drawable.ic_angrymonkey, "NEW! Angry Monkey", "https://play.google.com/store/apps/details?id=pl.oblevia.angrytalkingmonkey"));
        set.launcher.add(new CrossPromoItem(null, R.drawable.ic_draw, "Animated drawing", "https://play.google.com/store/apps/details?id=com.iimmobile.animateddrawings"));
        set.launcher.add(new CrossPromoItem(null, R.drawable.ic_talking_cats, "Talking cats", "https://play.google.com/store/apps/details?id=pl.oblevia.talkingcats"));
        set.launcher.add(new CrossPromoItem(null, R.drawable.ic_fire_clock, "Fire clock", "https://play.google.com/store/apps/details?id=pl.oblevia.fireclock"));
        set.launcher.add(new CrossPromoItem(null, R.drawable.ic_rose, "Rose, magic touch", "https://play.google.com/store/apps/details?id=pl.oblevia.rosefree"));
        set.launcher.add(new CrossPromoItem(null, R.drawable.ic_galaxy_and_space, "Galaxy and space", "https://play.google.com/store/apps/details?id=pl.oblevia.galaxyandspacefree"));
        set.launcher.add(new CrossPromoItem(null, R.drawable.ic_fluffy_ball, "Fluffy ball", "https://play.google.com/store/apps/details?id=pl.oblevia.fluffyball.free"));
        set.settings.add(new CrossPromoItem(null, R.drawable.ic_angrymonkey, "NEW! Angry Monkey", "https://play.google.com/store/apps/details?id=pl.oblevia.angrytalkingmonkey"));
        set.settings.add(new CrossPromoItem(null, R.drawable.ic_draw, "Animated drawing", "https://play.google.com/store/apps/details?id=com.iimmobile.animateddrawings"));
        set.settings.add(new CrossPromoItem(null, R.drawable.ic_electricscreen, "Electric Screen", "https://play.google.com/store/apps/details?id=com.infoinzmedia.electricscreen"));
        set.settings.add(new CrossPromoItem(null, R.drawable.ic_hamster, "Funny Hamster", "https://play.google.com/store/apps/details?id=pl.oblevia.hamsterpapper"));
        set.settings.add(new CrossPromoItem(null, R.drawable.ic_firefree, "Fire Explosion", "https://play.google.com/store/apps/details?id=pl.oblevia.firefree"));
        set.settings.add(new CrossPromoItem(null, R.drawable.ic_talking_cats, "Talking cats", "https://play.google.com/store/apps/details?id=pl.oblevia.talkingcats"));

        set.wall.add(new CrossPromoItem(null, R.drawable.ic_angrymonkey, "NEW! Angry Monkey", "https://play.google.com/store/apps/details?id=pl.oblevia.angrytalkingmonkey"));
        set.wall.add(new CrossPromoItem(null, R.drawable.ic_draw, "Animated drawing", "https://play.google.com/store/apps/details?id=com.iimmobile.animateddrawings"));
        set.wall.add(new CrossPromoItem(null, R.drawable.ic_electricscreen, "Electric Screen", "https://play.google.com/store/apps/details?id=com.infoinzmedia.electricscreen"));
        set.wall.add(new CrossPromoItem(null, R.drawable.ic_hamster, "Funny Hamster", "https://play.google.com/store/apps/details?id=pl.oblevia.hamsterpapper"));
        set.wall.add(new CrossPromoItem(null, R.drawable.ic_firefree, "Fire Explosion", "https://play.google.com/store/apps/details?id=pl.oblevia.firefree"));
        set.wall.add(new CrossPromoItem(null, R.drawable.ic_talking_cats, "Talking cats", "https://play.google.com/store/apps/details?id=pl.oblevia.talkingcats"));

        return set;
    }

    /**
     * Builds debug text by concatenation. Each item's own text already ends in a newline, and
     * ";\n" follows it, so each item is followed by a line holding only ";". For appId wp-monkey
     * with empty lists, the result is "< appId=wp-monkey; date=…\nlauncher=\nsettings=\nwall=\n\n
     * >".
     */
    @Override
    public String toString() {
        String s = "< appId=" + appId + "; date=" + downloadDate + "\n";
        s += "launcher=\n";
        for (CrossPromoItem cpi : launcher) {
            s += cpi.toString() + ";\n";
        }
        s += "settings=\n";
        for (CrossPromoItem cpi : settings) {
            s += cpi.toString() + ";\n";
        }
        s += "wall=\n";
        for (CrossPromoItem cpi : wall) {
            s += cpi.toString() + ";\n";
        }
        s += "\n >";
        return s;
    }
}
