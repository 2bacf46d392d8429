/*
 * Builds tiny classes with ASM under Minecraft's class names, runs them through the transformer
 * that B3M_LoadingPlugin names, loads each result in a class loader of its own, and calls the
 * patched methods by reflection to see B3M_Core's settings take effect at call time. A second test
 * checks InsnFinder's index and occurrence rules and its edits on a hand-built method, and a third
 * checks Vec3d's rotations against quarter turns.
 */
package melbelor.B3M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import melbelor.B3M.core.B3M_LoadingPlugin;
import melbelor.B3M.core.InsnFinder;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.server.MinecraftServer;

import org.junit.Test;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * The loading plugin hands B3M_Transformer to the launcher, whose patches run through
 * InsnFinder; then InsnFinder's own rules, and Vec3d's rotations.
 */
public class CoremodTest implements Opcodes
{
	/**
	 * Internal names with slashes, as ASM wants; the transformer is called with dotted names
	 * instead.
	 */
	private static final String WORLD = "net/minecraft/world/World";
	private static final String WORLD_CLIENT = "net/minecraft/client/multiplayer/WorldClient";
	private static final String COMMAND_TIME = "net/minecraft/command/CommandTime";
	
	/** A class as javac lays it out: a label and a line number before each statement. */
	private static ClassWriter newClass(String name, String superName)
	{
		// COMPUTE_MAXS replaces every visitMaxs(0, 0) below with computed stack and local sizes.
		// The methods built here have no jumps, so no stack map frames are needed.
		ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		cw.visit(V1_8, ACC_PUBLIC, name, null, superName, null);
		return cw;
	}
	
	/** A subclass of Object with a public no-argument constructor. */
	private static ClassWriter newObjectClass(String name)
	{
		// The constructor just calls Object's, which newInstance in instance needs.
		ClassWriter cw = newClass(name, "java/lang/Object");
		MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, "<init>", "()V", null, null);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
		mv.visitInsn(RETURN);
		mv.visitMaxs(0, 0);
		return cw;
	}
	
	private static void line(MethodVisitor mv, int number)
	{
		// The label marks the statement's start and the line number is attached to it.
		Label label = new Label();
		mv.visitLabel(label);
		mv.visitLineNumber(number, label);
	}
	
	/** GuiScreen with doesGuiPauseGame() returning true. */
	private static byte[] guiScreen()
	{
		ClassWriter cw = newObjectClass("net/minecraft/client/gui/GuiScreen");
		MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, "doesGuiPauseGame", "()Z", null, null);
		line(mv, 10);
		// The constant true is the value the patched method must be able to override.
		mv.visitInsn(ICONST_1);
		mv.visitInsn(IRETURN);
		mv.visitMaxs(0, 0);
		return cw.toByteArray();
	}
	
	/** WorldClient whose tick() does this.setWorldTime(this.getWorldTime() + 1L). */
	private static byte[] worldClient()
	{
		ClassWriter cw = newClass(WORLD_CLIENT, WORLD);
		// The clock lives in this private field so the test can read it back through getWorldTime.
		cw.visitField(ACC_PRIVATE, "time", "J", null, null);
		// The constructor passes a new WorldInfo(0L), a WorldProvider(0), true and a null File to
		// World's constructor, so the class can be instantiated without a running game.
		MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, "<init>", "()V", null, null);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitTypeInsn(NEW, "net/minecraft/world/storage/WorldInfo");
		mv.visitInsn(DUP);
		mv.visitInsn(LCONST_0);
		mv.visitMethodInsn(INVOKESPECIAL, "net/minecraft/world/storage/WorldInfo", "<init>", "(J)V", false);
		mv.visitTypeInsn(NEW, "net/minecraft/world/WorldProvider");
		mv.visitInsn(DUP);
		mv.visitInsn(ICONST_0);
		mv.visitMethodInsn(INVOKESPECIAL, "net/minecraft/world/WorldProvider", "<init>", "(I)V", false);
		mv.visitInsn(ICONST_1);
		mv.visitInsn(ACONST_NULL);
		mv.visitMethodInsn(INVOKESPECIAL, WORLD, "<init>", "(Lnet/minecraft/world/storage/WorldInfo;Lnet/minecraft/world/WorldProvider;ZLjava/io/File;)V", false);
		mv.visitInsn(RETURN);
		mv.visitMaxs(0, 0);
		mv = cw.visitMethod(ACC_PUBLIC, "getWorldTime", "()J", null, null);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, WORLD_CLIENT, "time", "J");
		mv.visitInsn(LRETURN);
		mv.visitMaxs(0, 0);
		mv = cw.visitMethod(ACC_PUBLIC, "setWorldTime", "(J)V", null, null);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(LLOAD, 1);
		mv.visitFieldInsn(PUTFIELD, WORLD_CLIENT, "time", "J");
		mv.visitInsn(RETURN);
		mv.visitMaxs(0, 0);
		// tick's body is the get-add-set sequence named in the class comment; the test below shows
		// the transformer routing the value through B3M_Core.tick.
		mv = cw.visitMethod(ACC_PUBLIC, "tick", "()V", null, null);
		line(mv, 20);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKEVIRTUAL, WORLD_CLIENT, "getWorldTime", "()J", false);
		mv.visitInsn(LCONST_1);
		mv.visitInsn(LADD);
		mv.visitMethodInsn(INVOKEVIRTUAL, WORLD_CLIENT, "setWorldTime", "(J)V", false);
		line(mv, 21);
		mv.visitInsn(RETURN);
		// A label and line number after RETURN, as javac leaves at a method's end.
		line(mv, 22);
		mv.visitMaxs(0, 0);
		return cw.toByteArray();
	}
	
	/** CommandTime whose execute sets the time from the arguments, then tells the sender, as Minecraft's does. */
	private static byte[] commandTime()
	{
		ClassWriter cw = newObjectClass(COMMAND_TIME);
		cw.visitField(ACC_PUBLIC | ACC_STATIC, "time", "J", null, null);
		// The String[] arguments are local 3, the sender local 2, and the server local 1.
		MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, "execute", "(Lnet/minecraft/server/MinecraftServer;Lnet/minecraft/command/ICommandSender;[Ljava/lang/String;)V", null, null);
		line(mv, 30);
		mv.visitVarInsn(ALOAD, 3);
		mv.visitInsn(ICONST_0);
		mv.visitInsn(AALOAD);
		mv.visitMethodInsn(INVOKESTATIC, "java/lang/Long", "parseLong", "(Ljava/lang/String;)J", false);
		// The parsed time goes into a static field, so the test can tell whether this store ran.
		mv.visitFieldInsn(PUTSTATIC, COMMAND_TIME, "time", "J");
		line(mv, 31);
		// The sender is loaded and dropped as a second statement after the time is set.
		mv.visitVarInsn(ALOAD, 2);
		mv.visitInsn(POP);
		mv.visitInsn(RETURN);
		mv.visitMaxs(0, 0);
		return cw.toByteArray();
	}
	
	/** Loads the bytes in a loader of their own, ahead of the stand-in class of the same name. */
	private static Object instance(final String name, final byte[] bytes) throws Exception
	{
		// The parent is this test's loader, but defineClass creates the class directly in the
		// child, so these bytes are used, not a class of the same name found through the parent.
		Class<?> c = new ClassLoader(CoremodTest.class.getClassLoader())
		{
			// defineClass is protected, so this anonymous subclass exposes it through define.
			Class<?> define()
			{
				return defineClass(name, bytes, 0, bytes.length);
			}
		}.define();
		// Needs a public no-argument constructor, which each class built above has.
		return c.newInstance();
	}
	
	@Test
	public void pluginHandsOverTheTransformerThatPatchesMinecraft() throws Exception
	{
		String transformerName = new B3M_LoadingPlugin().getASMTransformerClass()[0];
		// The plugin names exactly one transformer, which is loaded and created by reflection
		// here.
		IClassTransformer transformer = (IClassTransformer)Class.forName(transformerName).newInstance();
		
		String gui = "net.minecraft.client.gui.GuiScreen";
		Object screen = instance(gui, transformer.transform(gui, gui, guiScreen()));
		// The same loaded instance gives both answers, so the patched method reads the setting on
		// every call, not once when patched.
		B3M_Core.doesGuiPauseGame = "no";
		assertEquals(false, screen.getClass().getMethod("doesGuiPauseGame").invoke(screen));
		B3M_Core.doesGuiPauseGame = "yes";
		assertEquals(true, screen.getClass().getMethod("doesGuiPauseGame").invoke(screen));
		
		// this.setWorldTime(B3M_Core.tick(this, this.getWorldTime())): -4 moves four ticks a tick.
		String client = "net.minecraft.client.multiplayer.WorldClient";
		Object world = instance(client, transformer.transform(client, client, worldClient()));
		world.getClass().getMethod("setWorldTime", long.class).invoke(world, 100L);
		// setScaleRaw changes the rate straight away, before the next tick.
		B3M_Core.setScaleRaw(-4);
		world.getClass().getMethod("tick").invoke(world);
		assertEquals(104L, world.getClass().getMethod("getWorldTime").invoke(world));
		B3M_Core.setScaleRaw(0);
		world.getClass().getMethod("tick").invoke(world);
		// A rate of 0 stops this clock: the time stays at 104.
		assertEquals(104L, world.getClass().getMethod("getWorldTime").invoke(world));
		
		// While synced to system time the time command is refused before it sets the time.
		String time = "net.minecraft.command.CommandTime";
		Object command = instance(time, transformer.transform(time, time, commandTime()));
		Method execute = command.getClass().getMethod("execute", MinecraftServer.class, ICommandSender.class, String[].class);
		B3M_Core.systemTime = "yes";
		try
		{
			// Reflection wraps the thrown WrongUsageException in an InvocationTargetException,
			// hence the catch and getCause.
			execute.invoke(command, null, null, new String[] {"500"});
			fail();
		}
		catch (InvocationTargetException e)
		{
			assertTrue(e.getCause() instanceof WrongUsageException);
		}
		// Still 0, the static field's default, so the refusal came before the store.
		assertEquals(0L, command.getClass().getField("time").get(null));
		B3M_Core.systemTime = "no";
		execute.invoke(command, null, null, new String[] {"500"});
		assertEquals(500L, command.getClass().getField("time").get(null));
		
		byte[] other = guiScreen();
		// A class the transformer does not patch comes back as the very same array.
		assertSame(other, transformer.transform("some.Other", "some.Other", other));
		assertNull(new B3M_LoadingPlugin().getSetupClass());
	}
	
	@Test
	public void insnFinderIndexOccurrenceAndEdits()
	{
		// Index layout: 0 label, 1 LDC 90F, 2 ALOAD 0, 3 LDC 90F, 4 ALOAD 1, 5 INVOKEVIRTUAL, 6
		// RETURN.
		MethodNode m = new MethodNode(ACC_PUBLIC, "tick", "()V", null, null);
		m.instructions.add(new LabelNode());
		m.instructions.add(new LdcInsnNode(90F));
		m.instructions.add(new VarInsnNode(ALOAD, 0));
		m.instructions.add(new LdcInsnNode(90F));
		m.instructions.add(new VarInsnNode(ALOAD, 1));
		m.instructions.add(new MethodInsnNode(INVOKEVIRTUAL, "a/B", "c", "()V", false));
		m.instructions.add(new InsnNode(RETURN));
		
		// Labels count in the index; occurrence 0 is the first match at or after start.
		assertEquals(1, InsnFinder.findInsnNode(m, LDC, 90F));
		assertEquals(3, InsnFinder.findInsnNode(m, LDC, 90F, 1, 0));
		assertEquals(3, InsnFinder.findInsnNode(m, LDC, 90F, 0, 2));
		assertEquals(-1, InsnFinder.findInsnNode(m, LDC, 90F, 2, 0));
		// 90D boxes to a Double, which is never equal to the Float 90F.
		assertEquals(-1, InsnFinder.findInsnNode(m, LDC, 90D));
		// The boxed Integer is compared with the ALOAD's variable slot.
		assertEquals(4, InsnFinder.findInsnNode(m, ALOAD, Integer.valueOf(1)));
		assertEquals(5, InsnFinder.findInsnNode(m, INVOKEVIRTUAL, "a/B", "c", "()V"));
		// Owner and name match here but the descriptor does not, so there is no match.
		assertEquals(-1, InsnFinder.findInsnNode(m, INVOKEVIRTUAL, "a/B", "c", "()I"));
		assertEquals(6, InsnFinder.findInsnNode(m, RETURN));
		// With four int arguments this is the occurrence-and-start overload, not operand 0, so it
		// finds the first ALOAD from index 0.
		assertEquals(2, InsnFinder.findInsnNode(m, ALOAD, 0, 0));
		
		// insert goes after the node, insertBefore before it, set replaces, removal counts on.
		InsnFinder.insert(m, 1, new InsnNode(NOP));
		assertEquals(NOP, m.instructions.get(2).getOpcode());
		InsnFinder.insertBefore(m, 1, new InsnNode(ICONST_0));
		assertEquals(ICONST_0, m.instructions.get(1).getOpcode());
		InsnFinder.set(m, 1, new InsnNode(ICONST_1));
		assertEquals(ICONST_1, m.instructions.get(1).getOpcode());
		InsnFinder.removeInsnNodes(m, 1, 3);
		assertEquals(ALOAD, m.instructions.get(1).getOpcode());
		assertEquals(6, m.instructions.size());
		
		ClassNode clazz = new ClassNode();
		// Only the SRG name exists, so the lookup by "tick" falls back to it.
		clazz.methods.add(new MethodNode(ACC_PUBLIC, "func_72835_b", "()V", null, null));
		assertSame(clazz.methods.get(0), InsnFinder.getMethod(clazz, "tick", "func_72835_b", "()V"));
		// A matching name with the wrong descriptor still gives null.
		assertNull(InsnFinder.getMethod(clazz, "tick", "func_72835_b", "()J"));
	}
	
	@Test
	public void vec3dRotations()
	{
		Vec3d v = Vec3d.newVector(0.0D, 1.0D, 0.0D);
		// With cos 0 and sin 1: y becomes 0·0 + 0·1 = 0, and z becomes 0·0 - 1·1 = -1.
		v.rotateAroundX(Math.PI / 2.0D);
		assertEquals(0.0D, v.y, 1.0E-9D);
		assertEquals(-1.0D, v.z, 1.0E-9D);
		v = Vec3d.newVector(0.0D, 1.0D, 0.0D);
		// x becomes 0 + 1·1 = 1 and y becomes 1·0 - 0 = 0. z is never written, so it is checked as
		// exactly 0.
		v.rotateAroundZ(Math.PI / 2.0D);
		assertEquals(1.0D, v.x, 1.0E-9D);
		assertEquals(0.0D, v.y, 1.0E-9D);
		assertEquals(0.0D, v.z, 0.0D);
	}
}
