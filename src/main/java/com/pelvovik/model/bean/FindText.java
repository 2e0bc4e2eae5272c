/*
 * Parses the recognition result string held in Response.Data.Result into timed text segments.
 * getList and getTextNode run the same parse. Square brackets become angle markers and the string
 * is split at each opening marker. In each piece, the header before '>' is a comma list whose
 * first two fields are colon pairs converted to seconds, and the rest of the piece is the text.
 * getList wraps segments in TextInfo and strips one trailing '。', while getTextNode builds
 * TextNode with the text unchanged. Both return null when the response, data or result is missing
 * or empty.
 */
package com.pelvovik.model.bean;

import android.text.TextUtils;

import com.pelvovik.model.TextNode;

import java.util.ArrayList;
import java.util.List;

public class FindText {

    /**
     * The only state both parsers read; they return null until it is set with a Data whose Result
     * is non-empty.
     */
    private ResponseBean Response;

    public ResponseBean getResponse() {
        return Response;
    }

    public void setResponse(ResponseBean Response) {
        this.Response = Response;
    }


    /**
     * The list holds one entry per kept bracketed segment, in input order. It is empty when the
     * result has no '['.
     */
    public List<TextInfo> getList() {
        if (Response != null && Response.getData() != null && (!TextUtils.isEmpty(Response.getData().getResult()))) {
            List<TextInfo> list = new ArrayList<>();
            String s = new String(Response.getData().getResult());
            if (s.contains("[")) {
                // After this swap, a single split on '<' separates the segments. Element 0 is
                // whatever comes before the first bracket, so the loop below starts at 1.
                String tempStr = s.replace("[", "<").replace("]", ">");
                String[] s1 = tempStr.split("<");
                if (s1 != null && s1.length > 0) {
                    int length = s1.length;
                    for (int i = 1; i < length; i++) {
                        String item = s1[i];
                        // A piece with no '>' gives -1 here, and substring(0, -1) then throws
                        // StringIndexOutOfBoundsException.
                        int index = item.indexOf(">");
                        String start_end = item.substring(0, index);
                        String[] start_end_1 = start_end.split(",");
                        // Headers with fewer than two comma fields are skipped silently.
                        if (start_end_1 != null && start_end_1.length >= 2) {
                            String[] temp_start = start_end_1[0].split(":");
                            String[] temp_end = start_end_1[1].split(":");
                            float start;
                            float end;
                            // With exactly three fields, the segment is kept only when the third
                            // field is exactly "0". Two fields, or four or more, fall to the else
                            // branch and use only the first two.
                            if (start_end_1.length == 3) {
                                if (TextUtils.equals(start_end_1[2], Integer.toString(0))) {
                                    // The first colon field times 60 plus the second gives
                                    // seconds. For example, "[01:05,01:08,0]hi。" gives start 65,
                                    // end 68 and text "hi". A field without ':' throws
                                    // ArrayIndexOutOfBoundsException, and non-numeric parts throw
                                    // NumberFormatException.
                                    start = Float.parseFloat(temp_start[0]) * 60
                                            + Float.parseFloat(temp_start[1]);
                                    end = Float.parseFloat(temp_end[0]) * 60
                                            + Float.parseFloat(temp_end[1]);
                                    String text = item.substring(item.indexOf(">") + 1).trim();//'。'
                                    // Only one trailing '。' is removed, and only when the text has
                                    // at least two characters. A lone "。" is kept as is.
                                    if (text.length() >= 2 && text.contains("。") && text.lastIndexOf("。") == text.length() - 1) {
                                        text = text.substring(0, text.length() - 1);
                                    }
                                    list.add(new TextInfo(start, end, text));
                                }
                            } else {
                                start = Float.parseFloat(temp_start[0]) * 60 + Float.parseFloat(temp_start[1]);
                                end = Float.parseFloat(temp_end[0]) * 60 + Float.parseFloat(temp_end[1]);
                                String text = item.substring(item.indexOf(">") + 1).trim();
                                if (text.length() >= 2 && text.contains("。") && text.lastIndexOf("。") == text.length() - 1) {
                                    text = text.substring(0, text.length() - 1);
                                }
                                list.add(new TextInfo(start, end, text));
                            }
                        }
                    }
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Same parse and the same throwing cases as getList, but the text after '>' is only trimmed,
     * so any trailing '。' stays.
     */
    public List<TextNode> getTextNode() {
        if (Response != null && Response.getData() != null && (!TextUtils.isEmpty(Response.getData().getResult()))) {
            List<TextNode> list = new ArrayList<>();
            String s = new String(Response.getData().getResult());
            if (s.contains("[")) {
                String tempStr = s.replace("[", "<").replace("]", ">");
                String[] s1 = tempStr.split("<");
                if (s1 != null && s1.length > 0) {
                    int length = s1.length;
                    for (int i = 1; i < length; i++) {
                        String item = s1[i];
                        int index = item.indexOf(">");
                        String start_end = item.substring(0, index);
                        String[] start_end_1 = start_end.split(",");
                        if (start_end_1 != null && start_end_1.length >= 2) {
                            String[] temp_start = start_end_1[0].split(":");
                            String[] temp_end = start_end_1[1].split(":");
                            float start;
                            float end;
                            if (start_end_1.length == 3) {
                                if (TextUtils.equals(start_end_1[2], Integer.toString(0))) {
                                    start = Float.parseFloat(temp_start[0]) * 60
                                            + Float.parseFloat(temp_start[1]);
                                    end = Float.parseFloat(temp_end[0]) * 60
                                            + Float.parseFloat(temp_end[1]);
                                    list.add(new TextNode(start, end, item.substring(item.indexOf(">") + 1).trim()));
                                }
                            } else {
                                start = Float.parseFloat(temp_start[0]) * 60 + Float.parseFloat(temp_start[1]);
                                end = Float.parseFloat(temp_end[0]) * 60 + Float.parseFloat(temp_end[1]);
                                list.add(new TextNode(start, end, item.substring(item.indexOf(">") + 1).trim()));
                            }
                        }
                    }
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Immutable segment built by getList: start and end are in seconds as computed by the parser,
     * and text is the trimmed segment text.
     */
    public static class TextInfo {
        private float start;
        private float end;
        private String text;

        @Override
        public String toString() {
            return "TextInfo{" +
                    "start=" + start +
                    ", end=" + end +
                    ", text='" + text + '\'' +
                    '}';
        }

        public TextInfo(float start, float end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }

        public float getStart() {
            return start;
        }

        public float getEnd() {
            return end;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Envelope read by the parsers. Only getData is used by this class, and RequestId is just
     * carried along.
     */
    public static class ResponseBean {

        private DataBean Data;

        private String RequestId;

        public String getRequestId() {
            return RequestId;
        }

        public void setRequestId(String RequestId) {
            this.RequestId = RequestId;
        }

        public DataBean getData() {
            return Data;
        }

        public void setData(DataBean Data) {
            this.Data = Data;
        }

        public static class DataBean {


            private int TaskId;
            private int Status;
            private String StatusStr;
            /**
             * The raw bracketed string that getList and getTextNode split. A null or empty value
             * makes both return null.
             */
            private String Result;
            private Object ResultDetail;
            private String ErrorMsg;

            public int getTaskId() {
                return TaskId;
            }

            public void setTaskId(int TaskId) {
                this.TaskId = TaskId;
            }

            public int getStatus() {
                return Status;
            }

            public void setStatus(int Status) {
                this.Status = Status;
            }

            public String getStatusStr() {
                return StatusStr;
            }

            public void setStatusStr(String StatusStr) {
                this.StatusStr = StatusStr;
            }

            public String getResult() {
                return Result;
            }

            public void setResult(String Result) {
                this.Result = Result;
            }

            public Object getResultDetail() {
                return ResultDetail;
            }

            public void setResultDetail(Object ResultDetail) {
                this.ResultDetail = ResultDetail;
            }

            public String getErrorMsg() {
                return ErrorMsg;
            }

            public void setErrorMsg(String ErrorMsg) {
                this.ErrorMsg = ErrorMsg;
            }

        }
    }
}
