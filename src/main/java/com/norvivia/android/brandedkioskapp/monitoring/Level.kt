/*
 * Five severity names; by ordinal, WARNING ranks below INFO.
 */
package com.norvivia.android.brandedkioskapp.monitoring

enum class Level {
    DEBUG,
    WARNING,
    INFO,
    ERROR,
    CRITICAL
}
