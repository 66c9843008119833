package com.aldarex.ifp.ide.flow;

import com.aldarex.ifp.ide.flow.bean.ActivityBean;
import com.aldarex.ifp.ide.flow.bean.ActivitySetBean;
import com.aldarex.ifp.ide.flow.helper.ActionHelper;
import com.aldarex.ifp.ide.flow.model.Activity;
import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.serializer.ModelPersistent;
import com.aldarex.ifp.ide.flow.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

/**
 * Copies the example project (example/ifp-demo) into a fresh workspace under a given project name
 * and sets up the plug-in by hand, as CmdDeployer does.
 */
public class TestProject {

	public final File workspace;
	public final File project;
	public final String name;

	public TestProject(String name) throws Exception {
		this.name = name;
		workspace = Files.createTempDirectory("ifp-ws").toFile();
		project = new File(workspace, name);
		Path source = new File("example/ifp-demo").toPath();
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = project.toPath().resolve(source.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target);
				}
			}
		}
		Runtime.getRuntime().addShutdownHook(new Thread(() -> FileUtil.deleteDir(workspace)));
		Activator activator = new Activator();
		activator.initSettingMap();
		activator.setWorkSpacePath(workspace.getPath());
		Activator.plugin = activator;
	}

	public File file(String path) {
		return new File(project, path);
	}

	public String read(String path) throws IOException {
		return new String(Files.readAllBytes(file(path).toPath()), "UTF-8");
	}

	public void write(String path, String text) throws IOException {
		file(path).getParentFile().mkdirs();
		Files.write(file(path).toPath(), text.getBytes("UTF-8"));
	}

	/** A flow of the project, loaded as the editor and the deployer load it. */
	public FlowProcess load(String path) {
		FlowProcess flow = new FlowProcess();
		flow.setProjectKey(name);
		ModelPersistent.LoadModel(file(path), flow, ActionHelper.checkAndGet(name, "bl"));
		return flow;
	}

	/** A new activity as the palette makes it: a copy of its action's bean. */
	public Activity activity(String id) throws CloneNotSupportedException {
		for (ActivitySetBean set : ActionHelper.checkAndGet(name, "bl")) {
			ActivityBean bean = set.getActivityBeanMap().get(id);
			if (bean != null) {
				Activity activity = new Activity();
				activity.setActivityBean(bean.copy());
				return activity;
			}
		}
		throw new IllegalArgumentException(id);
	}

	/** The project's action sets for the type, freshly loaded. */
	public List<ActivitySetBean> actionSets(String type) {
		ActionHelper.reload(name, type);
		return ActionHelper.getActionList(name, type);
	}
}
