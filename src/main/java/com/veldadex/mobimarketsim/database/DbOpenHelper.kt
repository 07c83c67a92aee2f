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
        // Only GuessInfoDao and PackageDetailInfoDao are passed here. The two callbacks send table
        // creation and dropping to DaoMaster, whose calls cover every table, not just these two.
        MigrationHelper.migrate(db,object : MigrationHelper.ReCreateAllTableListener  {
            override fun onCreateAllTables(db: Database?, ifNotExists: Boolean) {
                DaoMaster.createAllTables(db , ifNotExists)
            }

            override fun onDropAllTables(db: Database?, ifExists: Boolean) {
                DaoMaster.dropAllTables(db ,ifExists)
            }
        } , GuessInfoDao::class.java ,PackageDetailInfoDao::class.java )
    }

}
