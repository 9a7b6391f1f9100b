/*
 * Starts the Spring Boot back end with scheduling and Dubbo enabled and with repositories scanned
 * in the mapper package. main creates the upload folder before Spring runs, and the context also
 * gets one shared scheduled thread pool.
 */
package com.raltafen.dispatch.app;

import com.alibaba.dubbo.config.spring.context.annotation.EnableDubbo;
import com.raltafen.dba.annotation.RepositoryScan;
import com.raltafen.dispatch.app.constants.UploadConstants;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 调度系统后台启动类。上传目录位于 web 根目录 public/ 之下，启动前先建好，以便 Tomcat 以它为文档根目录。
 */
@SpringBootApplication
@EnableScheduling
@EnableDubbo
@RepositoryScan("com.raltafen.dispatch.app.dal.mapper")
public class DispatchApplication {

    public static void main(String[] args) {
        // mkdirs returns false without throwing when the folder already exists or cannot be made,
        // and the result is ignored, so startup goes on either way.
        new File(UploadConstants.UPLOAD_BASE_FILE).mkdirs();
        SpringApplication.run(DispatchApplication.class, args);
    }

    /**
     * Four threads, shared under this bean name; on context close Spring calls shutdown, after
     * which the pool takes no new tasks.
     */
    @Bean(name = "scheduledExecutorService", destroyMethod = "shutdown")
    public ScheduledExecutorService scheduledExecutorService() {
        return Executors.newScheduledThreadPool(4);
    }
}
