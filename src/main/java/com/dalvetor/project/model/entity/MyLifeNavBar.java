/*
 * Response shape for navigation bars grouped by label. Each ResultBean pairs a label with its
 * entries, and each ListBean is one entry with an id, name, background image and link. The
 * interface declares no methods and only holds the two nested beans.
 */
package com.dalvetor.project.model.entity;

import java.util.List;

/**
 * "My life" navigation bars grouped by label (/navigationBar/getLabelGroupList).
 */
public interface MyLifeNavBar {

    /**
     * A class nested in an interface is implicitly public and static, so it is created without any
     * MyLifeNavBar instance.
     */
    class ResultBean {
        private String label;
        private List<ListBean> list;

        public String getLabel() { return label; }
        public void setLabel(String label) { this.label = label; }
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            private String id;
            private String name;
            private String bgImg;
            private String appLink;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getBgImg() { return bgImg; }
            public void setBgImg(String bgImg) { this.bgImg = bgImg; }
            public String getAppLink() { return appLink; }
            public void setAppLink(String appLink) { this.appLink = appLink; }
        }
    }
}
