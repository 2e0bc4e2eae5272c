/*
 * Holds a nested tree of lookup lists. At the top are a status flag and an integer code, then a
 * DataBean that wraps one DatasBean, and inside that twelve lists whose elements all use the same
 * id/title pair type. The classes have only plain getters and setters with no checks or defaults,
 * so any level can be null and every list stays null until its setter is called. Callers must
 * null-check each step down, for example getData(), then getDatas(), then getJob(), before
 * iterating.
 */
package com.dordeto.jianyi.model;

import java.util.List;

public class DicBean {

    private boolean status;
    /**
     * Left at 0 when never set, so a 0 cannot be told apart from a real zero code.
     */
    private int code;
    /**
     * Null until setData is called; getData() returns it unchanged.
     */
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Single-field wrapper that adds one nesting level between the top-level bean and the lists;
     * getDatas() is null until setDatas is called.
     */
    public static class DataBean {

        private DatasBean datas;

        public DatasBean getDatas() {
            return datas;
        }

        public void setDatas(DatasBean datas) {
            this.datas = datas;
        }

        /**
         * The twelve list fields are declared in two groups, some after the methods that use them.
         * Java resolves fields by class scope, so the split has no effect on behavior.
         */
        public static class DatasBean {
            private List<RelationshipBean> economic_situation;
            private List<RelationshipBean> education;

            /**
             * Getters return the stored list itself, so a caller that adds to or removes from it
             * changes what this bean holds.
             */
            public List<RelationshipBean> getOnline_consultation_type() {
                return online_consultation_type;
            }

            public void setOnline_consultation_type(List<RelationshipBean> online_consultation_type) {
                this.online_consultation_type = online_consultation_type;
            }

            public List<RelationshipBean> getOnline_consultation_intervene_type() {
                return online_consultation_intervene_type;
            }

            public void setOnline_consultation_intervene_type(List<RelationshipBean> online_consultation_intervene_type) {
                this.online_consultation_intervene_type = online_consultation_intervene_type;
            }

            public List<RelationshipBean> getOnline_consultation_topic() {
                return online_consultation_topic;
            }

            public void setOnline_consultation_topic(List<RelationshipBean> online_consultation_topic) {
                this.online_consultation_topic = online_consultation_topic;
            }

            private List<RelationshipBean> online_consultation_type;
            private List<RelationshipBean> online_consultation_intervene_type;
            private List<RelationshipBean> online_consultation_topic;
            private List<RelationshipBean> job;
            private List<RelationshipBean> political_outlook;
            private List<RelationshipBean> nations;
            private List<RelationshipBean> religion;
            private List<RelationshipBean> risk;
            private List<RelationshipBean> relationship;
            private List<RelationshipBean> symptoms;

            public List<RelationshipBean> getJob() {
                return job;
            }

            public void setJob(List<RelationshipBean> job) {
                this.job = job;
            }

            /**
             * Returns null when setEducation was never called, not an empty list.
             */
            public List<RelationshipBean> getEducation() {
                return education;
            }

            public void setEducation(List<RelationshipBean> education) {
                this.education = education;
            }

            public List<RelationshipBean> getNations() {
                return nations;
            }

            public void setNations(List<RelationshipBean> nations) {
                this.nations = nations;
            }

            public List<RelationshipBean> getEconomic_situation() {
                return economic_situation;
            }

            public void setEconomic_situation(List<RelationshipBean> economic_situation) {
                this.economic_situation = economic_situation;
            }

            public List<RelationshipBean> getPolitical_outlook() {
                return political_outlook;
            }

            public void setPolitical_outlook(List<RelationshipBean> political_outlook) {
                this.political_outlook = political_outlook;
            }

            public List<RelationshipBean> getReligion() {
                return religion;
            }

            public void setReligion(List<RelationshipBean> religion) {
                this.religion = religion;
            }

            public List<RelationshipBean> getRelationship() {
                return relationship;
            }

            public void setRelationship(List<RelationshipBean> relationship) {
                this.relationship = relationship;
            }

            public List<RelationshipBean> getRisk() {
                return risk;
            }

            public void setRisk(List<RelationshipBean> risk) {
                this.risk = risk;
            }

            public List<RelationshipBean> getSymptoms() {
                return symptoms;
            }

            public void setSymptoms(List<RelationshipBean> symptoms) {
                this.symptoms = symptoms;
            }

            /**
             * The one element type for all twelve lists, so adding or renaming a field here
             * changes every category at once.
             */
            public static class RelationshipBean {

                /**
                 * Kept as a String, so ids compare with equals and not numerically; "01" and "1"
                 * are different ids.
                 */
                private String id;
                private String title;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }
}
