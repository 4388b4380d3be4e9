package com.fendetra.sunshine.service;

import com.lllfy.newad.core.service.DownloadService;

/**
 * 下载服务
 */
public class MyService extends DownloadService{
}
