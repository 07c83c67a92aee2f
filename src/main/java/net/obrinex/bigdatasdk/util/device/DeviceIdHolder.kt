/*
 * Declares DeviceIdHolder as an empty class with no members or behavior.
 */
package net.obrinex.bigdatasdk.util.device

class DeviceIdHolder
