/*
 * Holds shared static settings: the running MainActivity, plus the URLs of the game resources, the
 * version service and the game page. The tests repoint these URLs at a local server.
 */
package com.example.sdkdemo.version;

import com.example.sdkdemo.MainActivity;

//全局设置，运行时可改指向别的服务器
public class Global {
    public static MainActivity main;
    //游戏资源的根地址，initVersionInfo 按 mapUrl 改写
    public static String resUrl = "https://updates.example/game/";
    public static String versionUrl = "https://updates.example/game/getVersion.php";
    public static String gameUrl = "https://updates.example/game/index.html";
}
