package com.veldadex.mobimarketsim.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.veldadex.mobimarketsim.greendao.DaoMaster
import com.veldadex.mobimarketsim.greendao.GuessInfoDao
import com.veldadex.mobimarketsim.greendao.PackageDetailInfoDao
import org.greenrobot.greendao.database.Database
import com.github.yuweiguocn.library.greendao.MigrationHelper

//创建自定义帮助类 重写 onUpgrade方法
class DbOpenHelper(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?) : DaoMaster.OpenHelper(context, name, factory) {
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Only GuessInfoDao and PackageDetailInfoDao are passed here. Only these two tables are dropped;
        // creation goes to DaoMaster with ifNotExists, so other existing tables are left untouched.
        MigrationHelper.migrate(db,object : MigrationHelper.ReCreateAllTableListener  {
            override fun onCreateAllTables(db: Database?, ifNotExists: Boolean) {
                DaoMaster.createAllTables(db , true)
            }

            override fun onDropAllTables(db: Database?, ifExists: Boolean) {
                GuessInfoDao.dropTable(db ,ifExists)
                PackageDetailInfoDao.dropTable(db ,ifExists)
            }
        } , GuessInfoDao::class.java ,PackageDetailInfoDao::class.java )
    }

}
