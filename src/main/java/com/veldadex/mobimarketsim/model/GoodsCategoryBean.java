package com.veldadex.mobimarketsim.model;

import java.util.List;

/**
 * The goods category tree (parsed with Gson): top levels, each with second levels holding third
 * levels, and the recommended posters of a top level. Field names are the JSON keys.
 */
public class GoodsCategoryBean {

    private List<TopLevel> datas;

    public List<TopLevel> getDatas() {
        return datas;
    }

    public static class TopLevel {
        private String id;
        private String category_name;
        private List<SecondLevel> son;
        private List<Recposter> rec_poster;
        /** Screen state: the selected top level. */
        private boolean selected;
        /** Screen state: background kind of the entry (0 selected, 1 below it, 2 above it, 3 other). */
        private int bgType;

        public String getId() {
            return id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public List<SecondLevel> getSon() {
            return son;
        }

        public void setSon(List<SecondLevel> son) {
            this.son = son;
        }

        public List<Recposter> getRec_poster() {
            return rec_poster;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getBgType() {
            return bgType;
        }

        public void setBgType(int bgType) {
            this.bgType = bgType;
        }

        public static class SecondLevel {
            private String category_name;
            private String image;
            private List<ThirdLevel> son;
            /** Set on the entry that shows the top level's posters. */
            private List<Recposter> rec_poster;
            /** Set on the last (bottom) entry of a list. */
            private boolean isbottom;

            public String getCategory_name() {
                return category_name;
            }

            public String getImage() {
                return image;
            }

            public List<ThirdLevel> getSon() {
                return son;
            }

            public List<Recposter> getRec_poster() {
                return rec_poster;
            }

            public void setRec_poster(List<Recposter> rec_poster) {
                this.rec_poster = rec_poster;
            }

            public boolean isIsbottom() {
                return isbottom;
            }

            public void setIsbottom(boolean isbottom) {
                this.isbottom = isbottom;
            }

            public static class ThirdLevel {
                private String id;
                private String category_name;
                private String image;
                private String seat_id;
                private String jump_type;
                private String jump_param;

                public String getId() {
                    return id;
                }

                public String getCategory_name() {
                    return category_name;
                }

                public String getImage() {
                    return image;
                }

                public String getSeat_id() {
                    return seat_id;
                }

                public String getJump_type() {
                    return jump_type;
                }

                public String getJump_param() {
                    return jump_param;
                }
            }
        }
    }

    public static class Recposter {
        private String jump_image;
        private String jump_type;
        private String jump_param;
        private String seat_id;

        public String getJump_image() {
            return jump_image;
        }

        public String getJump_type() {
            return jump_type;
        }

        public String getJump_param() {
            return jump_param;
        }

        public String getSeat_id() {
            return seat_id;
        }
    }
}
