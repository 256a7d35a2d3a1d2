// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.task;

public enum TPDTaskType {
    DISCOVERY, LONG_RUNNING_COMMAND, OBJECT_ADDED_DATASTORE, UNKNOWN, USER_OPERATION, USER_OPERATION_CONTROLLER_CONSECUTIVE, USER_OPERATION_CONTROLLER_PARALLEL
}
