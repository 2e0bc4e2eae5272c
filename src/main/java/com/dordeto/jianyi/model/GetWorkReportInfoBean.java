/*
 * Holds a work report behind a status flag and an integer code. DataBean keeps nested source data
 * (wr_data, wre_data, wrtel_data, three String lists and my_data) with ordinary accessors. It also
 * has flat fields filled from that source by void get methods; each reads one source value,
 * applies a default when the source is missing, and stores the result. Nothing here calls those
 * methods, so callers must set the source first and then call each one they need. Until then a
 * flat field holds whatever its setter last stored, or null. Every class implements Serializable,
 * so the whole graph can be written as one object.
 */
package com.dordeto.jianyi.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape. Changing this
 * class's fields changes it, and copies serialized earlier then fail to load.
 */
public class GetWorkReportInfoBean implements Serializable {

    private boolean status;
    private int code;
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

    /**
     * Returns this, unlike the void setData of the other beans, so it can be chained after
     * construction.
     */
    public GetWorkReportInfoBean setData(DataBean data) {
        this.data = data;
        return this;
    }

    public static class DataBean implements Serializable {

        /**
         * The flat fields from here to is_high_risk have no getter that returns them. They are
         * written only by their setters and by the void get methods below.
         */
        private String wr_content;

        private String visit_time;
        private String visit_note;
        private TypeIdBean type_id;
        private TelTypeBean tel_type;
        private List<String> i_id;
        private List<String> atl_type;
        private List<String> topic;
        private String handle_note;
        private String track_type;
        private String severity_level;
        private String wr_push_hospital_type;
        private WrDataBean wr_data;
        private WreDataBean wre_data;
        private WrtelDataBean wrtel_data;
        private List<String> ail_data;
        private List<String> atl_data;
        private List<String> wrt_data;
        private MyDataBean my_data;
        private String wcstu_id;
        private String is_die;
        private String is_attack;
        private String is_ok;
        private String next_content;
        private String is_epidemic;
        private String is_repeat;
        private String is_sham;
        private String is_high_risk;

        // The void get* methods below copy values from wr_data / wre_data / wrtel_data into this bean's own fields
        public void getVisit_time() {
            // Reads c_visit_time rather than WrDataBean's own visit_time, and stores null when
            // wr_data is null. Calling this with wr_data unset therefore erases a value stored by
            // setVisit_time.
            visit_time = wr_data == null ? null : wr_data.getC_visit_time();
        }

        public DataBean setVisit_time(String visit_time) {
            this.visit_time = visit_time;
            return this;
        }

        public void getVisit_note() {
            visit_note = wr_data == null ? null : wr_data.getVisit_note();
        }

        public DataBean setVisit_note(String visit_note) {
            this.visit_note = visit_note;
            return this;
        }

        public void getType_id() {
            // Builds a new TypeIdBean only when wre_data exists. Otherwise type_id keeps its
            // previous value instead of being cleared, unlike the wr_data-based methods.
            if (wre_data != null) {
                type_id = new TypeIdBean();
                type_id.setContent(wre_data.getContent());
                // The id list is passed by reference through getId and setId, so type_id and
                // wre_data end up holding the same List object; a change made through either is
                // seen by both.
                type_id.setId(wre_data.getId());
            }
        }

        public DataBean setType_id(TypeIdBean type_id) {
            this.type_id = type_id;
            return this;
        }

        public void getTel_type() {
            // Same pattern as getType_id: a missing wrtel_data leaves tel_type untouched, and the
            // new TelTypeBean shares wrtel_data's id list.
            if (wrtel_data != null) {
                tel_type = new TelTypeBean();
                tel_type.setContent(wrtel_data.getContent());
                tel_type.setId(wrtel_data.getId());
            }

        }

        public DataBean setTel_type(TelTypeBean tel_type) {
            this.tel_type = tel_type;
            return this;
        }

        public void getI_id() {
            // Assigns the ail_data list reference itself, so i_id and ail_data are the same
            // object, and both are null when ail_data was never set.
            i_id = getAil_data();
        }

        public DataBean setI_id(List<String> i_id) {
            this.i_id = i_id;
            return this;
        }

        public void getAtl_type() {
            atl_type = getAtl_data();
        }

        public DataBean setAtl_type(List<String> atl_type) {
            this.atl_type = atl_type;
            return this;
        }

        public void getTopic() {
            topic = getWrt_data();
        }

        public DataBean setTopic(List<String> topic) {
            this.topic = topic;
            return this;
        }

        public void getHandle_note() {
            // The default "2" applies only when wr_data is null, because WrDataBean.getHandle_note
            // has no default of its own. For example, a missing wr_data gives "2", while a present
            // wr_data with no note gives null.
            handle_note = wr_data == null ? "2" : wr_data.getHandle_note();
        }

        public DataBean setHandle_note(String handle_note) {
            this.handle_note = handle_note;
            return this;
        }


        public void getTrack_type() {
            track_type = wr_data == null ? "2" : wr_data.getTrack_type();
        }

        public DataBean setTrack_type(String track_type) {
            this.track_type = track_type;
            return this;
        }

        public void getSeverity_level() {
            // Two defaults combine to give "4". A null wr_data gives "4" here, and a present
            // wr_data with a null or empty severity_level also gives "4" through
            // WrDataBean.getSeverity_level. Only a non-empty source value replaces it.
            severity_level = wr_data == null ? "4" : wr_data.getSeverity_level();
        }

        public DataBean setSeverity_level(String severity_level) {
            this.severity_level = severity_level;
            return this;
        }

        public void getWr_push_hospital_type() {
            // Yields "2" both when wr_data is null and when its field is empty, since
            // WrDataBean.getWr_push_hospital_type applies the same default.
            wr_push_hospital_type = wr_data == null ? "2" : wr_data.getWr_push_hospital_type();
        }

        public DataBean setWr_push_hospital_type(String wr_push_hospital_type) {
            this.wr_push_hospital_type = wr_push_hospital_type;
            return this;
        }

        public void getWr_content() {
            // Only a missing wr_data produces "2"; a null wr_content inside a present wr_data is
            // copied through as null.
            wr_content = wr_data == null ? "2" : wr_data.getWr_content();
        }

        public DataBean setWr_content(String wr_content) {
            this.wr_content = wr_content;
            return this;
        }

        public void getWcstu_id() {
            // Taken from wr_data, not from my_data, even though MyDataBean also has a wcstu_id. A
            // present wr_data with no id yields null, while a missing wr_data yields "2".
            wcstu_id = wr_data == null ? "2" : wr_data.getWcstu_id();
        }

        public DataBean setWcstu_id(String wcstu_id) {
            this.wcstu_id = wcstu_id;
            return this;
        }

        public void getIs_die() {
            is_die = wr_data == null ? "2" : wr_data.getIs_die();
        }

        public DataBean setIs_die(String is_die) {
            this.is_die = is_die;
            return this;
        }

        public void getIs_attack() {
            is_attack = wr_data == null ? "2" : wr_data.getIs_attack();
        }

        public DataBean setIs_attack(String is_attack) {
            this.is_attack = is_attack;
            return this;
        }

        public void getIs_ok() {
            // Defaults to "1" rather than "2", both in the null wr_data case here and in the
            // empty-field case in WrDataBean.getIs_ok.
            is_ok = wr_data == null ? "1" : wr_data.getIs_ok();
        }

        public DataBean setIs_ok(String is_ok) {
            this.is_ok = is_ok;
            return this;
        }

        public void getNext_content() {
            // As with handle_note and wr_content, only a missing wr_data produces "2"; a null
            // next_content inside wr_data is copied as null.
            next_content = wr_data == null ? "2" : wr_data.getNext_content();
        }

        public DataBean setNext_content(String next_content) {
            this.next_content = next_content;
            return this;
        }

        public void getIs_high_risk() {
            // The result is "2" whether wr_data is null or its field is empty, because
            // WrDataBean.getIs_high_risk applies the same default. The same holds for is_repeat,
            // is_sham and is_epidemic below.
            is_high_risk = wr_data == null ? "2" : wr_data.getIs_high_risk();
        }

        public DataBean setIs_high_risk(String is_high_risk) {
            this.is_high_risk = is_high_risk;
            return this;
        }

        public void getIs_repeat() {
            is_repeat = wr_data == null ? "2" : wr_data.getIs_repeat();
        }

        public DataBean setIs_repeat(String is_repeat) {
            this.is_repeat = is_repeat;
            return this;
        }

        public void getIs_sham() {
            is_sham = wr_data == null ? "2" : wr_data.getIs_sham();
        }

        public DataBean setIs_sham(String is_sham) {
            this.is_sham = is_sham;
            return this;
        }

        public void getIs_epidemic() {
            is_epidemic = wr_data == null ? "2" : wr_data.getIs_epidemic();
        }

        public DataBean setIs_epidemic(String is_epidemic) {
            this.is_epidemic = is_epidemic;
            return this;
        }

        /**
         * The list is stored in a field named tel_type but exposed as getId and setId, matching
         * the id accessors of WrtelDataBean that getTel_type copies from.
         */
        public static class TelTypeBean implements Serializable {
            private String content;
            private List<String> tel_type;

            public String getContent() {
                return content;
            }

            public TelTypeBean setContent(String content) {
                this.content = content;
                return this;
            }

            public List<String> getId() {
                return tel_type;
            }

            public TelTypeBean setId(List<String> tel_type) {
                this.tel_type = tel_type;
                return this;
            }
        }

        /**
         * Same shape as TelTypeBean; getType_id fills it from WreDataBean's content and id list.
         */
        public static class TypeIdBean implements Serializable {
            private String content;
            private List<String> type_id;

            public String getContent() {
                return content;
            }

            public TypeIdBean setContent(String content) {
                this.content = content;
                return this;
            }

            public List<String> getId() {
                return type_id;
            }

            public TypeIdBean setId(List<String> type_id) {
                this.type_id = type_id;
                return this;
            }
        }

        public MyDataBean getMy_data() {
            return my_data;
        }

        /**
         * The source-data setters return void, unlike the chaining setters of the flat fields, so
         * they cannot be chained.
         */
        public void setMy_data(MyDataBean my_data) {
            this.my_data = my_data;
        }

        public WrDataBean getWr_data() {
            return wr_data;
        }

        /**
         * Set this before calling the void get methods that read wr_data. Calling them first
         * stores their defaults, and setting wr_data afterwards does not update those fields.
         */
        public void setWr_data(WrDataBean wr_data) {
            this.wr_data = wr_data;
        }

        public WreDataBean getWre_data() {
            return wre_data;
        }

        public void setWre_data(WreDataBean wre_data) {
            this.wre_data = wre_data;
        }

        public WrtelDataBean getWrtel_data() {
            return wrtel_data;
        }

        public void setWrtel_data(WrtelDataBean wrtel_data) {
            this.wrtel_data = wrtel_data;
        }

        public List<String> getAil_data() {
            return ail_data;
        }

        public void setAil_data(List<String> ail_data) {
            this.ail_data = ail_data;
        }

        public List<String> getAtl_data() {
            return atl_data;
        }

        public void setAtl_data(List<String> atl_data) {
            this.atl_data = atl_data;
        }

        public List<String> getWrt_data() {
            return wrt_data;
        }

        public void setWrt_data(List<String> wrt_data) {
            this.wrt_data = wrt_data;
        }

        public static class WrtelDataBean implements Serializable {
            private String content;
            private List<String> id;

            public String getContent() {
                return content;
            }

            public WrtelDataBean setContent(String content) {
                this.content = content;
                return this;
            }

            public List<String> getId() {
                return id;
            }

            public WrtelDataBean setId(List<String> id) {
                this.id = id;
                return this;
            }
        }

        /**
         * Getters for the flags, track type, push-hospital type and severity level replace null or
         * "" with a default. The time, content, note and id getters return the raw value. A value
         * of " " counts as non-empty and passes through.
         */
        public static class WrDataBean implements Serializable {
            private String wr_id;
            private String wr_content;
            private String wr_hospital;
            private String wcstu_id;
            private String wr_push_hospital_type;
            private String wr_catch_time;
            private String wr_holding_time;
            private String wr_response_time;
            private String severity_level;
            private String wr_type;
            private String is_track;
            private String is_high_risk;
            private String is_sham;
            private String is_repeat;
            private String is_epidemic;
            private String finish_time;
            private String track_type;
            private String c_visit_time;
            private String visit_time;
            private String visit_note;
            private String handle_note;
            private String is_die;
            private String is_attack;
            private String is_ok;
            private String next_content;
            private String is_province;

            public String getWr_id() {
                return wr_id;
            }

            public void setWr_id(String wr_id) {
                this.wr_id = wr_id;
            }


            public String getWr_content() {
                return wr_content;
            }

            public void setWr_content(String wr_content) {
                this.wr_content = wr_content;
            }

            public String getWr_hospital() {
                return wr_hospital;
            }

            public void setWr_hospital(String wr_hospital) {
                this.wr_hospital = wr_hospital;
            }

            public String getWcstu_id() {
                return wcstu_id;
            }

            public void setWcstu_id(String wcstu_id) {
                this.wcstu_id = wcstu_id;
            }


            public String getWr_push_hospital_type() {
                // TextUtils.isEmpty covers both null and "", so either becomes "2" here.
                return TextUtils.isEmpty(wr_push_hospital_type) ? "2" : wr_push_hospital_type;
            }

            public void setWr_push_hospital_type(String wr_push_hospital_type) {
                this.wr_push_hospital_type = wr_push_hospital_type;
            }



            public String getWr_catch_time() {
                return wr_catch_time;
            }

            public void setWr_catch_time(String wr_catch_time) {
                this.wr_catch_time = wr_catch_time;
            }

            public String getWr_holding_time() {
                return wr_holding_time;
            }

            public void setWr_holding_time(String wr_holding_time) {
                this.wr_holding_time = wr_holding_time;
            }

            public String getWr_response_time() {
                return wr_response_time;
            }

            public void setWr_response_time(String wr_response_time) {
                this.wr_response_time = wr_response_time;
            }

            public String getSeverity_level() {
                // Defaults to "4" rather than "2", so a blank severity reads as "4" both here and
                // in DataBean.getSeverity_level.
                return TextUtils.isEmpty(severity_level) ? "4" : severity_level;
            }

            public void setSeverity_level(String severity_level) {
                this.severity_level = severity_level;
            }

            public String getWr_type() {
                return wr_type;
            }

            public void setWr_type(String wr_type) {
                this.wr_type = wr_type;
            }


            public String getIs_track() {
                return is_track;
            }

            public void setIs_track(String is_track) {
                this.is_track = is_track;
            }

            public String getIs_high_risk() {
                return TextUtils.isEmpty(is_high_risk) ? "2" : is_high_risk;
            }

            public void setIs_high_risk(String is_high_risk) {
                this.is_high_risk = is_high_risk;
            }

            public String getIs_sham() {
                return TextUtils.isEmpty(is_sham) ? "2" : is_sham;
            }

            public void setIs_sham(String is_sham) {
                this.is_sham = is_sham;
            }

            public String getIs_repeat() {
                return TextUtils.isEmpty(is_repeat) ? "2" : is_repeat;
            }

            public void setIs_repeat(String is_repeat) {
                this.is_repeat = is_repeat;
            }

            public String getIs_epidemic() {
                return TextUtils.isEmpty(is_epidemic) ? "2" : is_epidemic;
            }

            public void setIs_epidemic(String is_epidemic) {
                this.is_epidemic = is_epidemic;
            }

            public String getFinish_time() {
                return finish_time;
            }

            public void setFinish_time(String finish_time) {
                this.finish_time = finish_time;
            }

            public String getTrack_type() {
                return TextUtils.isEmpty(track_type) ? "2" : track_type;
            }

            public void setTrack_type(String track_type) {
                this.track_type = track_type;
            }

            public String getVisit_time() {
                // Not read by DataBean.getVisit_time, which copies c_visit_time instead.
                return visit_time;
            }

            public void setVisit_time(String visit_time) {
                this.visit_time = visit_time;
            }

            public String getVisit_note() {
                return visit_note;
            }

            public void setVisit_note(String visit_note) {
                this.visit_note = visit_note;
            }

            public String getHandle_note() {
                return handle_note;
            }

            public void setHandle_note(String handle_note) {
                this.handle_note = handle_note;
            }

            public String getIs_die() {
                return TextUtils.isEmpty(is_die) ? "2" : is_die;
            }

            public void setIs_die(String is_die) {
                this.is_die = is_die;
            }

            public String getIs_attack() {
                return TextUtils.isEmpty(is_attack) ? "2" : is_attack;
            }

            public void setIs_attack(String is_attack) {
                this.is_attack = is_attack;
            }

            public String getIs_ok() {
                // Defaults to "1", unlike the other flag getters in this class, which default to
                // "2".
                return TextUtils.isEmpty(is_ok) ? "1" : is_ok;
            }

            public void setIs_ok(String is_ok) {
                this.is_ok = is_ok;
            }

            public String getNext_content() {
                return next_content;
            }

            public void setNext_content(String next_content) {
                this.next_content = next_content;
            }


            public String getIs_province() {
                return is_province;
            }

            public void setIs_province(String is_province) {
                this.is_province = is_province;
            }

            public String getC_visit_time() {
                return c_visit_time;
            }

            public void setC_visit_time(String c_visit_time) {
                this.c_visit_time = c_visit_time;
            }

        }

        public static class WreDataBean implements Serializable {
            private String content;
            private List<String> id;

            public String getContent() {
                return content;
            }

            public WreDataBean setContent(String content) {
                this.content = content;
                return this;
            }

            public List<String> getId() {
                return id;
            }

            public WreDataBean setId(List<String> id) {
                this.id = id;
                return this;
            }
        }

        /**
         * Not read by any of the void get methods. Its wcstu_id is independent of DataBean's flat
         * wcstu_id field, which comes from wr_data.
         */
        public static class MyDataBean implements Serializable {

            private String qid;
            private String wcstu_id;

            public String getQid() {
                return qid;
            }

            public void setQid(String qid) {
                this.qid = qid;
            }

            public String getWcstu_id() {
                return wcstu_id;
            }

            public void setWcstu_id(String wcstu_id) {
                this.wcstu_id = wcstu_id;
            }
        }

    }
}
