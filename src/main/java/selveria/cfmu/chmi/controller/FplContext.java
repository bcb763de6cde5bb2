package selveria.cfmu.chmi.controller;

/**
 * Each value of this enumeration represents an IFPS or IFPUV context of workspace.
 *
 */
public enum FplContext {
    /**
     * About and Activity are passed with an FPL server to FlightControllerUtil.getContext to pick
     * the request context.
     */
    Ifps, Ifpuv, Alert, Create, Edit, ErrCat, MsgMonitor, FPData, FPEditor, FPHistory, FPList, FPOrigMsg, LockMgt, MsgSender, NextInvalid, ProposeRt, RoleMgt, SysLog, SysStat, ListProfile, About, Init, InvalidCnt, SysParam, Activity
}
