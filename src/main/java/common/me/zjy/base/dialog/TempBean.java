/*
 * Chainable data holder for a titled group: a title that defaults to "", a choice flag that
 * defaults to false, and a list of TempItemBean entries. Each setter returns this, so the calls
 * can be chained.
 */
package common.me.zjy.base.dialog;

import java.util.List;

public class TempBean {

    boolean isChoice = false;
    String title = "";

    public List<TempItemBean> getSubtitlelist() {
        return subtitlelist;
    }

    public TempBean setSubtitlelist(List<TempItemBean> subtitlelist) {
        this.subtitlelist = subtitlelist;
        return this;
    }

    /**
     * Unlike title, this list has no default and stays null until setSubtitlelist is called.
     */
    List<TempItemBean> subtitlelist;

    public String getTitle() {
        return title;
    }

    public TempBean setTitle(String title) {
        this.title = title;
        return this;
    }


    public boolean isChoice() {
        return isChoice;
    }

    public TempBean setChoice(boolean choice) {
        isChoice = choice;
        return this;
    }
}
