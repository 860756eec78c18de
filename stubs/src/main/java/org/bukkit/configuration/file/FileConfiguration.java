/* Stand-in for the Minecraft server's Bukkit API (see README): only what Airdrop calls. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** A configuration read from and written to a YAML file. */
public class FileConfiguration extends ConfigurationSection {
	public FileConfiguration() {
		super(new LinkedHashMap<>());
	}

	public void load(File file) throws IOException, InvalidConfigurationException {
		load(Files.newInputStream(file.toPath()));
	}

	public void load(InputStream in) throws IOException, InvalidConfigurationException {
		try (in) {
			Object root = new Yaml().load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			if (root != null && !(root instanceof Map)) {
				throw new InvalidConfigurationException("Not a map of keys", null);
			}
			map = root == null ? new LinkedHashMap<>() : stringKeys((Map<?, ?>) root);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e.getMessage(), e);
		}
	}

	/** YAML reads a key such as 0 as a number; paths name every key as text. */
	private static Map<String, Object> stringKeys(Map<?, ?> map) {
		Map<String, Object> copy = new LinkedHashMap<>();
		map.forEach((key, value) -> copy.put(String.valueOf(key), value instanceof Map ? stringKeys((Map<?, ?>) value) : value));
		return copy;
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), map.isEmpty() ? "" : new Yaml(options).dump(map));
	}
}
