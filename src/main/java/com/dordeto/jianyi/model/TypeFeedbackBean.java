/*
 * Holds a list of ListBean entries, each carrying String ids and a name plus an isChoice flag that
 * is independent of the other fields. ListBean setters return the instance, so an entry can be
 * built in one chained expression such as new ListBean().setId(x).setFc_name(y).setChoice(true).
 */
package com.dordeto.jianyi.model;

import java.util.List;

public class TypeFeedbackBean {
    /**
     * Null until setList runs; getList hands back this same list reference.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String fc_id;

        public String getId() {
            return id;
        }

        /**
         * Returns this rather than void, which is what allows the chained building style.
         */
        public ListBean setId(String id) {
            this.id = id;
            return this;
        }

        private String id;

        public String getFc_name() {
            return fc_name;
        }

        public ListBean setFc_name(String fc_name) {
            this.fc_name = fc_name;
            return this;
        }

        private String fc_name;

        /**
         * Starts false for every new entry; only setChoice changes it.
         */
        private boolean isChoice = false;

        public String getF_id() {
            return f_id;
        }

        public ListBean setF_id(String f_id) {
            this.f_id = f_id;
            return this;
        }

        private String f_id;

        private String type_id;

        public String getType_id() {
            return type_id;
        }

        public ListBean setType_id(String type_id) {
            this.type_id = type_id;
            return this;
        }

        public boolean isChoice() {
            return isChoice;
        }

        public ListBean setChoice(boolean choice) {
            this.isChoice = choice;
            return this;
        }


        public String getFc_id() {
            return fc_id;
        }

        public ListBean setFc_id(String fc_id) {
            this.fc_id = fc_id;
            return this;
        }

    }
}
