/*
 * Holds the string keys that name events on the app's LiveData-style bus, in three groups marked
 * by the comments: transfer and spread screens, history and download, and backup or restore. Only
 * the string values carry meaning to other code, and every value here is different from the
 * others, so no two keys share an event.
 */
package com.rallenia.common.eventbus;

/**
 * Has only public static final String fields and no instance state, so it is read through its
 * static members.
 */
public class LiveDataBusConstant {
    /**
     * 关闭传输选择界面
     */
    public final static String BUS_CLOSE_SELECTED = "CloseSelected";

    /**
     * 保存传输 类型
     */
    public final static String BUS_SAVE_SELECT = "transferSelectSave";

    /**
     * 跳转传输
     */
    public final static String BUS_TRANSFER_SELECT = "transferSelect";

    /**
     * 推广
     */
    public final static String BUS_FINISH_SPREAD = "finishSpread";

    /**
     * 从推广页面二次跳转
     */
    public final static String BUS_FROM_SPREAD = "fromSpread";

    /**
     * 传输列表
     */
    public final static String BUS_TRANSFER_REFRESH_LIST = "transferRefreshList";

    // TODO START 历史记录

    public static final String BUS_REFRESH_SEND_BTN = "refreshSendBtn";

    public static final String BUG_STORE_PERMISSION_ENABLE = "storePermissionEnable";

    public static final String BUS_REFRESH_HISTORY = "refreshHistory";

    public static final String BUS_REFRESH_DOWNLOAD = "refreshDownload";

    public static final String BUS_REFRESH_ALREADY_DOWNLOAD = "refreshAlreadyDownload";

    public static final String BUS_DELETE_HISTORY = "deleteHistory";

    public static final String BUS_SHOW_DELETE_ICON = "showDeleteIcon";

    public static final String BUS_CHANGE_DOWNLOAD = "changeDownload";

    /**
     * The value, not the constant name, is the string other code receives; renaming the constant
     * is harmless, but changing the literal changes the event key.
     */
    public static final String BUS_CLEAR_ALL_LIVEDATA = "clearAllLiveData";

    public static final String BUS_REFRESH_APP = "refreshApp";

    public static final String BUS_SHOW_SUCCESS_DIALOG = "showSuccessDialog";

    public static final String BUS_CLOSE_DIALOG = "closeDialog";

    /**
     * This key and the backup/restore keys below use snake_case values, while the earlier keys are
     * camelCase; match the exact literal when reusing them.
     */
    public static final String BUS_INSTALL_APP = "bus_install_app";

    public static final String BUS_READY_INSTALL_APP = "bus_ready_install_app";

    public static final String BUS_REFRESH_HISTORY_TO_PACKAGENAME = "refreshHistoryToPackageName";

    // TODO END 历史

    /**
     * 备份回调
     */
    public final static String BUS_PC_BACKUP_PERMISSION_SUCCESS = "bus_pc_backup_permission_success";

    /**
     * 恢复
     */
    public final static String BUS_PC_RECOVER_PERMISSION_SUCCESS = "bus_pc_revover_permission_success";
    /**
     * 重新扫描任务类型
     */
    public final static String BUS_PC_SCAN_TYPE = "bus_pc_scan_type";

    /**
     * Unlike its neighbours this key has no doc comment, but it follows the same bus_ snake_case
     * value style as the backup and recover keys.
     */
    public final static String BUS_RESTORE_HAD_PERMISSION = "bus_restore_had_permission";

    public final static String BUS_REFRESH_CLONE_RECEIVE_LIST = "refresh_clone_receive_list";
}
