package com.raltafen.dispatch.app.controllers.info;

import org.springframework.web.bind.annotation.RestController;

/**
 * 信息控制器
 */
@RestController
public class InfoController {
}
