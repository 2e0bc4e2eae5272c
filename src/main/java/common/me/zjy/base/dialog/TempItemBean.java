/*
 * Chainable data holder for one entry: a title that defaults to "" and a choice flag that defaults
 * to false. Both setters return this so they can be chained.
 */
package common.me.zjy.base.dialog;

public class TempItemBean {

    boolean isChoice = false;
    String title = "";


    public String getTitle() {
        return title;
    }

    public TempItemBean setTitle(String title) {
        this.title = title;
        return this;
    }


    public boolean isChoice() {
        return isChoice;
    }

    public TempItemBean setChoice(boolean choice) {
        isChoice = choice;
        return this;
    }
}
