/*
 * Reads the device step counter once and keeps a per-day step record in the local database, synced
 * with the server. registerStepSensor takes a single sensor reading and passes the cumulative
 * total to saveStepCount, which compares it with today's stored baseline. The server upload runs
 * on GlobalScope, and the database write happens only inside its success callback, so a failed
 * request leaves today's record unchanged.
 */
package com.kotlin.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.prefs.AppPrefsFlags
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.StepHistoryApiData
import com.kotlin.room.database.BazirimDatabase
import com.kotlin.room.entity.StepCountHistoryEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

object StepCountRecorder {

fun saveStepCount(currentSteps: Long) {
    saveDailySteps(currentSteps)
}

//记录每日运动记录
private fun saveDailySteps(currentSteps: Long) {
    // 获取当前日期
    val currentDay = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis())
    // 查询今天的记录
    val todayRecord = BazirimDatabase.getInstance().stepCountHistoryDao.findByDayTime(currentDay)



    // With no record for today, the server's returned stepCount becomes today's count. The current
    // sensor total becomes the baseline for later deltas.
    if (todayRecord == null) {
        fetchStepCount(-1) {
            // 如果今天没有记录，创建新记录
            val newRecord = StepCountHistoryEntity(
                dayTime = currentDay,
                stepCountPerDay = it,
                stepCountTotal = currentSteps
            )
            BazirimDatabase.getInstance().stepCountHistoryDao.insert(newRecord)
        }
    } else {
        // 今天已有记录，计算步数差值
        val stepsDiff = currentSteps - todayRecord.stepCountTotal
        // A total below the stored baseline, such as 500 after 12000, drops today's record so the
        // next reading starts a fresh one.
        if (stepsDiff < 0) {
            // 数据异常，删除当天记录
            BazirimDatabase.getInstance().stepCountHistoryDao.delete(todayRecord)
        } else {
            // Example: a stored 500 steps with baseline 12000 and a reading of 12300 uploads 800
            // and stores 800 with baseline 12300; the server's reply is not used here.
            fetchStepCount(todayRecord.stepCountPerDay + stepsDiff) {
                // 更新每日步数和总步数
                val updatedRecord = StepCountHistoryEntity(
                    dayTime = currentDay,
                    stepCountPerDay = todayRecord.stepCountPerDay + stepsDiff,
                    stepCountTotal = currentSteps
                )
                BazirimDatabase.getInstance().stepCountHistoryDao.insert(updatedRecord)
            }
        }

    }
}

//启动步数传感器
fun registerStepSensor(context: Context) {
    // Nothing is read or uploaded unless this flag is enabled.
    if (!AppPrefsFlags.isEnabled()) return
    try {
        val sensorService = context.applicationContext.getSystemService(Context.SENSOR_SERVICE)
        val sensorManager = sensorService as SensorManager
        val stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        val listener: SensorEventListener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                // Unregisters on the first event, so each registration yields exactly one reading.
                sensorManager.unregisterListener(this)
                val totalSteps = event.values[0]
                // A zero reading never reaches saveStepCount.
                if (totalSteps <= 0) {
                    fetchStepCount(-1)
                } else {
                    saveStepCount(totalSteps.toLong())
                }
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
                // Do nothing.
            }
        }
        sensorManager.registerListener(listener, stepSensor, SensorManager.SENSOR_DELAY_FASTEST)
    }catch (e:Exception){
        fetchStepCount(-1)
    }

}

//获取步数
private fun fetchStepCount(steps: Long, onComplete: ((Long) -> Unit)? = null) {
    GlobalScope.launch {
        // Without a callback the coroutine returns before any request is made, so calls passing
        // only -1 upload nothing.
        onComplete?:return@launch
        try {
            val response =
                ApiClient.apiService.uploadStepCount(steps).apiData<StepHistoryApiData>()
            onComplete.invoke (response.stepCount)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
}
