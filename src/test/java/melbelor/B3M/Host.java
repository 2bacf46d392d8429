package melbelor.B3M;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.host.Launcher;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Starts the stand-in host with B3M and Serene Seasons, once per test class (each class runs in a
 * JVM of its own), reads what it prints, and puts B3M_Core's settings back after each test.
 */
class Host
{
	static Launcher launcher;
	static File gameDir;
	/**
	 * Each non-final B3M_Core static, keyed by field, as start-up left it. reset() writes these
	 * values back.
	 */
	private static final Map<Field, Object> start = new HashMap<Field, Object>();
	
	static Launcher start() throws Exception
	{
		// The tests compare printed numbers such as "0.75" and "45.00000", so formatting must use
		// '.' whatever the machine's locale.
		Locale.setDefault(Locale.ENGLISH);
		// A new folder for each start, so config/B3M.cfg is created afresh by the mod's start-up.
		gameDir = Files.createTempDirectory("b3m").toFile();
		launcher = new Launcher(false, gameDir, "en_us", "melbelor.B3M.B3M_Core", "sereneseasons.core.SereneSeasons");
		// The snapshot is taken after the launcher runs, so it holds values after the config was
		// read, not the fields' initialisers.
		for (Field field : B3M_Core.class.getDeclaredFields())
		{
			// Final statics cannot be set back through reflection, and instance fields have no
			// object here, so both are skipped.
			if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
			field.setAccessible(true);
			// Arrays are copied here and again in reset(). Otherwise a test writing into an
			// element, such as cloudBrightnessMod2[0], would change the snapshot too.
			start.put(field, copy(field.get(null)));
		}
		return launcher;
	}
	
	/** Puts every B3M_Core static back as it was after start-up. */
	static void reset() throws Exception
	{
		for (Map.Entry<Field, Object> entry : start.entrySet()) entry.getKey().set(null, copy(entry.getValue()));
	}
	
	/**
	 * Only int[] and float[] are cloned. Every other value goes back as the same reference.
	 */
	private static Object copy(Object value)
	{
		if (value instanceof int[]) return ((int[])value).clone();
		if (value instanceof float[]) return ((float[])value).clone();
		return value;
	}
	
	static String printed(Runnable work) throws UnsupportedEncodingException
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Auto-flush and UTF-8, so Cyrillic text such as "января" reads back whole from the
		// buffer.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try
		{
			work.run();
		}
		finally
		{
			// Restored even if the work throws, or later output would vanish into this buffer.
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}
	
	/** Runs /B3M with these words on the server; returns the messages, a refusal as "!" and its message. */
	static List<String> b3m(String words)
	{
		final List<String> messages = new ArrayList<String>();
		final ICommandSender sender = message -> messages.add(message.func_150254_d());
		// "".split(" ") gives one empty argument, so an empty line is turned into no arguments.
		final String[] args = words.isEmpty() ? new String[0] : words.split(" ");
		FMLCommonHandler.instance().runAs(Side.SERVER, () -> {
			try
			{
				new CommandB3M().func_184881_a(launcher.server, sender, args);
			}
			catch (CommandException e)
			{
				// The refusal is translated with its arguments. The "!" prefix tells it apart from
				// ordinary replies.
				messages.add("!" + new TextComponentTranslation(e.getMessage(), e.getErrorObjects()).func_150254_d());
			}
		});
		return messages;
	}
	
	/** A sync packet as the server builds it. */
	static FMLProxyPacket serverPacket(final int type)
	{
		// A one-element array, because the lambda cannot assign a local variable.
		final FMLProxyPacket[] packet = new FMLProxyPacket[1];
		FMLCommonHandler.instance().runAs(Side.SERVER, () -> {
			try
			{
				packet[0] = PacketHandler.createSyncPacket(type);
			}
			catch (IOException e)
			{
				// Runnable cannot throw a checked exception, so the IOException is wrapped.
				throw new RuntimeException(e);
			}
		});
		return packet[0];
	}
	
	static void setWorldTime(long time)
	{
		launcher.overworld.func_72912_H().func_76068_b(time);
	}
	
	static long worldTime()
	{
		return launcher.overworld.func_72912_H().func_76073_f();
	}
}
