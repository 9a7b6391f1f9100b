/*
 * Packs the log files whose modification time falls in a requested window into a zip and streams
 * it as the HTTP response body. The download handler finds the log directory and clears the shared
 * outPutFiles list. getFileList then fills that list recursively, and toZip writes it out.
 * outPutFiles is an instance field that getFileList appends to during recursion, so all of these
 * steps run under a lock on the class object.
 */
package com.raltafen.dispatch.app.controllers.log;

import com.raltafen.common.utils.date.DateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 日志控制器
 */
@RestController
@RequestMapping("/dispatchLog")
public class DispatchLogController {

    private Logger logger = LoggerFactory.getLogger(DispatchLogController.class);
    // 日志文件夹为同级目录下log
    private final String LOG_PATH = File.separator + "log";
    /**
     * Both request times must follow this pattern, with 24-hour hours, because each is parsed with
     * it into epoch milliseconds.
     */
    private final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    // 存储最终返回的日志文件列表
    private List<File> outPutFiles = new ArrayList<>();

    /**
     * 按时间段打包下载日志文件
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param response 响应
     */
    @RequestMapping("/download")
    public void getUserName(@RequestParam String startTime, @RequestParam String endTime, HttpServletResponse response){
        // 日志文件操作加锁
        synchronized (DispatchLogController.class){
            outPutFiles.clear();
            String userDir = System.getProperty("user.dir");
            logger.warn("log absolutePath[{}]", userDir);
            // 日志目录位于工作目录的上级目录下
            String logDirPath = userDir.substring(0, userDir.lastIndexOf(File.separator)) + LOG_PATH;
            File file = new File(logDirPath);
            // A missing directory ends the request with nothing written and no attachment header
            // set.
            if(!file.exists()){
                logger.error("文件不存在!!!");
                return;
            }
            // 通过查询前端的开始时间和结束时间进行日志过滤
            long start = DateUtil.parseToDate(startTime, DATE_PATTERN).getTime();
            long end = DateUtil.parseToDate(endTime, DATE_PATTERN).getTime();
            outPutFiles = getFileList(logDirPath, start, end);
            try {
                response.setHeader("Content-Disposition", "attachment; filename=log.zip");
                // The attachment header is set before any bytes are written. Failures inside toZip
                // come out as IllegalStateException and pass by this handler, which only catches
                // IOException, such as one from getOutputStream.
                toZip(outPutFiles, logDirPath, response.getOutputStream());
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("下载日志文件出错");
            }
        }
    }

    /**
     * 过滤出来指定时段的文件列表
     * @param dirPath 目录路径
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 输出文件列表
     */
    private List<File> getFileList(String dirPath, long startTime, long endTime) {
        File file = new File(dirPath);
        File[] files = file.listFiles();
        if (files != null) {
            Arrays.stream(files).forEach(f -> {
                if (f.isDirectory()) {
                    // Subdirectories are walked depth-first. The recursive call's return value is
                    // ignored because that call appends to the same outPutFiles field.
                    getFileList(f.getAbsolutePath(), startTime, endTime);
                } else {
                    long lastModified = f.lastModified();
                    // Both bounds are inclusive and compared in epoch milliseconds, so a file
                    // modified exactly at startTime or at endTime is kept.
                    if (lastModified >= startTime && lastModified <= endTime){
                        outPutFiles.add(f);
                    }
                }
            });
        }
        return outPutFiles;
    }

    /**
     * 将文件列表进行打包
     * @param srcFiles 源文件列表
     * @param dirPath 日志目录, 条目名为文件在其下的相对路径
     * @param out 流对象
     */
    private void toZip(List<File> srcFiles , String dirPath, OutputStream out) {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(out);
            URI dir = new File(dirPath).toURI();

            for (File srcFile : srcFiles) {
                //字节绑定
                byte[] buf = new byte[1024];
                // Entry names are paths relative to the log directory, so /opt/app/log/sub/a.log
                // becomes sub/a.log and the subfolder layout is kept inside the zip.
                zos.putNextEntry(new ZipEntry(dir.relativize(srcFile.toURI()).getPath()));
                //字节读入
                try (FileInputStream in = new FileInputStream(srcFile)) {
                    int len ;
                    while ((len = in.read(buf)) != -1){
                        //字节写入
                        zos.write(buf, 0, len);
                    }
                }
                zos.closeEntry();
            }
        } catch (Exception e) {
            throw new IllegalStateException("打包日志文件出错", e);
        } finally {
            // Closing the zip stream writes its central directory and also closes the servlet
            // output stream that was passed in.
            if(zos != null){
                try {
                    zos.flush();
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
