/*
 * Severity of an event record: LOG_ERROR records go to the error log, the rest to the info log.
 */
package com.alrodor.identity.platform.log;

public enum RecordLevel {
    LOG_INFO,
    LOG_ERROR
}
