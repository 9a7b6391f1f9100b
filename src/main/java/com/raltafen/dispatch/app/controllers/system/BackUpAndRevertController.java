/*
 * Starts backup and restore scripts kept in the directory named by backup.revert.script.url. The
 * script is chosen from the lower-cased os.name, and getScriptAbsolutePath returns a path only if
 * that file exists. Backup runs its script directly. Revert runs through an entrance script: on
 * Linux, bash is given the entrance, main and revert scripts, and on other systems the Windows
 * entrance batch file is given the revert script. Both endpoints return as soon as the process
 * starts, without waiting for it, and any exception becomes a failed OperationStatus.
 */
package com.raltafen.dispatch.app.controllers.system;

import com.raltafen.dispatch.app.entity.OperationStatus;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/system")
public class BackUpAndRevertController {

	private final static Logger logger = LoggerFactory.getLogger(BackUpAndRevertController.class);

	// 备份及还原脚本路径
	@Value("${backup.revert.script.url}")
	private String scriptUrl;

	/**
	 * These names are appended to scriptUrl, so scriptUrl "/opt/scripts" gives
	 * "/opt/scripts/backup.bat".
	 */
	private String WIN_BACKUP_FILE = "/backup.bat";
	private String WIN_REVERT_FILE = "/revert.bat";
	private String WIN_REVERT_ENTRANCE_FILE = "/revert_entrance.bat";
	private String LINUX_BACKUP_FILE = "/backup.sh";
	private String LINUX_REVERT_FILE = "/revert.sh";
	private String LINUX_REVERT_MAIN_FILE = "/revert_main.sh";
	private String LINUX_REVERT_ENTRANCE_FILE = "/revert_entrance.sh";

	@Value("${linux.sudo.password}")
	private String sudoPassword;

	/**
	 * 启动备份脚本
	 */
	@GetMapping("/backup")
	public OperationStatus backup() {
		try {
			// Lower-casing lets contains("windows") match a value such as "Windows 10".
			String systemType = System.getProperty("os.name").toLowerCase();
			String scriptAbsolutePath = getScriptAbsolutePath(systemType, 0);

			// An empty path covers both a missing file and a system that is neither Windows nor
			// Linux, such as "mac os x".
			if (!StringUtils.isEmpty(scriptAbsolutePath)) {
				logger.info("exec scriptAbsolutePath[{}]", scriptAbsolutePath);
				// exec only launches the process, so "success" means the script started, not that
				// the backup finished.
				Runtime.getRuntime().exec(scriptAbsolutePath);
				return OperationStatus.success("备份成功!");
			} else {
				return OperationStatus.fail("备份失败,未找到对应脚本文件!");
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			return OperationStatus.fail("备份失败!");
		}

	}

	/**
	 * 启动还原脚本
	 */
	@GetMapping("/revert")
	public OperationStatus revert() {
		try {
			String systemType = System.getProperty("os.name").toLowerCase();
			String scriptAbsolutePath = getScriptAbsolutePath(systemType, 1);

			if (!StringUtils.isEmpty(scriptAbsolutePath)) {
				String[] sh;
				// A null env makes exec hand the child a copy of this process's environment.
				String[] env = null;
				// The array form passes each element as one argument without shell word splitting.
				// The sudo password reaches the scripts in the environment variable SUDO_PASSWORD,
				// not in the argument list that other users can read.
				if (systemType.contains("linux")) {
					File entranceFile = new File(scriptUrl + LINUX_REVERT_ENTRANCE_FILE);
					File mainFile = new File(scriptUrl + LINUX_REVERT_MAIN_FILE);
					sh = new String[] { "bash", entranceFile.getAbsolutePath(), mainFile.getAbsolutePath(),
							scriptAbsolutePath };
					// Passing an env array replaces the child's whole environment, so the current
					// variables are copied first; without them the scripts would lose PATH and the
					// rest.
					Map<String, String> environment = new HashMap<>(System.getenv());
					environment.put("SUDO_PASSWORD", sudoPassword);
					// exec expects each entry as "KEY=VALUE".
					env = environment.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).toArray(String[]::new);
					// sudo 密码不写入日志
					logger.info("linux revert params [bash, {}, {}, {}]", entranceFile.getAbsolutePath(),
							mainFile.getAbsolutePath(), scriptAbsolutePath);
				} else {
					// Any system that passed getScriptAbsolutePath but does not contain "linux"
					// takes this branch, which in practice means Windows.
					File entranceFile = new File(scriptUrl + WIN_REVERT_ENTRANCE_FILE);
					sh = new String[] { entranceFile.getAbsolutePath(), scriptAbsolutePath };
					logger.info("windows revert params [{}]", Arrays.toString(sh));
				}
				Runtime.getRuntime().exec(sh, env);

				return OperationStatus.success("还原开始,请稍作等待后重新登录系统...");
			} else {
				return OperationStatus.fail("还原失败,未找到对应脚本文件!");
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			return OperationStatus.fail("还原失败!");
		}
	}

	/**
	 * 获取绝对路径(operate: 0 备份, 其他 还原)
	 */
	private String getScriptAbsolutePath(String systemType, int operate) {
		String scriptAbsolutePath = "";

		File file = null;
		if (operate == 0) {
			if (systemType.contains("windows")) {
				file = new File(scriptUrl + WIN_BACKUP_FILE);
			} else if (systemType.contains("linux")) {
				file = new File(scriptUrl + LINUX_BACKUP_FILE);
			}
		} else {
			if (systemType.contains("windows")) {
				file = new File(scriptUrl + WIN_REVERT_FILE);
			} else if (systemType.contains("linux")) {
				file = new File(scriptUrl + LINUX_REVERT_FILE);
			}
		}

		if (file != null && file.exists()) {
			scriptAbsolutePath = file.getAbsolutePath();
		}

		return scriptAbsolutePath;
	}
}
