package com.dorbebex.platform.plugin.push.udp.udp;

/**
 * 服务器响应错误信息类
 *
 */
public class MessageErrorState {

}
