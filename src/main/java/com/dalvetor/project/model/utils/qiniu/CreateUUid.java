package com.dalvetor.project.model.utils.qiniu;

import java.util.UUID;

public class CreateUUid {

    /** A random UUID without dashes, used as upload file name. */
    public static String creatUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
