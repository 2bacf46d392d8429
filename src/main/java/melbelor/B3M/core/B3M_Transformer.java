/*
 * Rewrites the bytecode of a fixed set of classes as the launch wrapper loads them, so that world
 * time, sky rendering, lighting, weather, resource-domain case and a few config values are routed
 * through static methods of B3M_Core. transform compares each class's mapped name with the name
 * constants and hands matching bytes to one per-class method, together with a flag that picks
 * between readable and func_/field_ member names. Each per-class method parses the bytes into a
 * ClassNode, finds target methods and instructions through InsnFinder, and splices instruction
 * lists at offsets from the found position. It then writes the class back with COMPUTE_MAXS and
 * sometimes COMPUTE_FRAMES. Edits inside one method depend on order, because every insertion or
 * removal shifts the positions that later offsets count from. Any target that is not found is
 * skipped, and the class is still written back.
 */
package melbelor.B3M.core;

import net.minecraft.launchwrapper.IClassTransformer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public class B3M_Transformer implements IClassTransformer
{
	private static Logger logger = LogManager.getLogger("B3M Transformer");
	
	private static final boolean PATCHING = true;
	
	/**
	 * Class names are in dotted form because they are compared with the loader's name argument,
	 * while the instruction owners built below use the slash-separated internal form.
	 */
	private static final String WORLD_CLIENT_CLASS = "net.minecraft.client.multiplayer.WorldClient";
	private static final String WORLD_SERVER_CLASS = "net.minecraft.world.WorldServer";
	private static final String PARTICLE_DRIP_CLASS = "net.minecraft.client.particle.ParticleDrip";
	private static final String RESOURCE_LOCATION_CLASS = "net.minecraft.util.ResourceLocation";
	private static final String RENDER_GLOBAL_CLASS = "net.minecraft.client.renderer.RenderGlobal";
	private static final String WORLD_CLASS = "net.minecraft.world.World";
	private static final String WORLD_PROVIDER_CLASS = "net.minecraft.world.WorldProvider";
	private static final String ENTITY_RENDERER_CLASS = "net.minecraft.client.renderer.EntityRenderer";
	private static final String GUI_SCREEN_CLASS = "net.minecraft.client.gui.GuiScreen";
	private static final String FILE_RESOURCE_PACK_CLASS = "net.minecraft.client.resources.FileResourcePack";
	private static final String FOLDER_RESOURCE_PACK_CLASS = "net.minecraft.client.resources.FolderResourcePack";
	private static final String COMMAND_TIME_CLASS = "net.minecraft.command.CommandTime";
	private static final String FML_MOD_CONTAINER_CLASS = "net.minecraftforge.fml.common.FMLModContainer";
	private static final String SEASON_TIME_CLASS = "sereneseasons.season.SeasonTime";
	private static final String SHADERS_CLASS = "net.optifine.shaders.Shaders";
	

	/**
	 * Matching is done on the mapped name only, so each target is patched however it is named at
	 * runtime. When the two names differ, the flag passed on is true and the func_/field_ member
	 * names are used in searches and new instructions. Bytes of any other class are returned
	 * unchanged as the same array.
	 */
	@Override
	public byte[] transform(String name, String newName, byte[] bytes)
	{
		if (newName.equals(WORLD_CLIENT_CLASS))
		{
			return transformWorldClient(bytes, !name.equals(newName));
		}
		else if (newName.equals(WORLD_SERVER_CLASS))
		{
			return transformWorldServer(bytes, !name.equals(newName));
		}
		else if (newName.equals(PARTICLE_DRIP_CLASS))
		{
			return transformParticleDrip(bytes, !name.equals(newName));
		}
		else if (newName.equals(RESOURCE_LOCATION_CLASS))
		{
			return transformResourceLocation(bytes, !name.equals(newName));
		}
		else if (newName.equals(RENDER_GLOBAL_CLASS))
		{
			return transformRenderGlobal(bytes, !name.equals(newName));
		}
		else if (newName.equals(WORLD_CLASS))
		{
			return transformWorld(bytes, !name.equals(newName));
		}
		else if (newName.equals(WORLD_PROVIDER_CLASS))
		{
			return transformWorldProvider(bytes, !name.equals(newName));
		}
		else if (newName.equals(ENTITY_RENDERER_CLASS))
		{
			return transformEntityRenderer(bytes, !name.equals(newName));
		}
		else if (newName.equals(GUI_SCREEN_CLASS))
		{
			return transformGuiScreen(bytes, !name.equals(newName));
		}
		else if (newName.equals(FILE_RESOURCE_PACK_CLASS))
		{
			return transformFileResourcePack(bytes, !name.equals(newName));
		}
		else if (newName.equals(FOLDER_RESOURCE_PACK_CLASS))
		{
			return transformFolderResourcePack(bytes, !name.equals(newName));
		}
		else if (newName.equals(COMMAND_TIME_CLASS))
		{
			return transformCommandTime(bytes, !name.equals(newName));
		}
		else if (newName.equals(FML_MOD_CONTAINER_CLASS))
		{
			return transformFMLModContainer(bytes, !name.equals(newName));
		}
		else if (newName.equals(SEASON_TIME_CLASS))
		{
			return transformSeasonTime(bytes, !name.equals(newName));
		}
		else if (newName.equals(SHADERS_CLASS))
		{
			return transformShaders(bytes, !name.equals(newName));
		}
		
		return bytes;
	}
	
	/*
	 * Changes in WorldClient.tick():
	 * Route the world time through B3M_Core
	 *     this.getWorldTime() -> B3M_Core.tick(this, this.getWorldTime())
	 * Call B3M_Core.tick(this) near the end of the method
	 */
	private byte[] transformWorldClient(byte[] bytes, boolean obfuscated)
	{
		// Flags 0 on the reader keep the frames and debug nodes, so the offsets counted below
		// include any labels, line numbers and frames in the method.
		ClassNode clazz = createClassNode(bytes);
		int index;
		
		// Lookup passes both the readable name and the func_ name, so the method is found under
		// either naming; a null result skips every edit and the class is only rewritten.
		MethodNode m = InsnFinder.getMethod(clazz, "tick", "func_72835_b", "()V");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.INVOKEVIRTUAL, "net/minecraft/client/multiplayer/WorldClient", obfuscated ? "func_72820_D" : "getWorldTime", "()J");
			
			if (index > -1)
			{
				// Stepping back one moves from the getWorldTime call to the instruction just
				// before it, which becomes the first of the four original instructions that get
				// replaced.
				index--;
				InsnList newInsns = new InsnList();
				// The first this stays on the stack as the World argument of the static tick call;
				// the second is the receiver of getWorldTime, so the call gets (this, time) and
				// returns a long in the place of the old expression.
				newInsns.add(new VarInsnNode(Opcodes.ALOAD, 0));
				newInsns.add(new VarInsnNode(Opcodes.ALOAD, 0));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "net/minecraft/client/multiplayer/WorldClient", obfuscated ? "func_72820_D" : "getWorldTime", "()J", false));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "tick", "(Lnet/minecraft/world/World;J)J", false));
				InsnFinder.insertBefore(m, index, newInsns);
				
				// Skipping the four new instructions lands on the old sequence. For example, a
				// match at 50 gives index 49: the new code sits at 49–52 and the original
				// instructions at 53–56 are removed.
				index = index + 4;
				InsnFinder.removeInsnNodes(m, index, 4);
			}
			
			// The per-tick hook is placed four instructions before the end of the list. With 200
			// instructions, ALOAD 0 goes in at 196 and the call at 197. A list shorter than four
			// gives a negative index, and the hook is left out.
			index = m.instructions.size()-4;
			if (index > -1)
			{
				InsnFinder.insertBefore(m, index, new VarInsnNode(Opcodes.ALOAD, 0));
				InsnFinder.insertBefore(m, index+1, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "tick", "(Lnet/minecraft/world/World;)V", false));
			}
		}
		
		return createBytes(clazz, ClassWriter.COMPUTE_MAXS);
	}
	
	/*
	 * Changes in WorldServer.tick():
	 * Waking sleeping players additionally requires B3M_Core.canWakePlayers(this, this.getWorldTime())
	 * The time set after sleeping goes through B3M_Core.getDawnTime(this, ...)
	 * The second later world time goes through B3M_Core.tick(this, ...)
	 * Call B3M_Core.tick(this) near the end of the method
	 */
	private byte[] transformWorldServer(byte[] bytes, boolean obfuscated)
	{
		ClassNode clazz = createClassNode(bytes);
		int index;
		
		MethodNode m = InsnFinder.getMethod(clazz, "tick", "func_72835_b", "()V");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.INVOKEVIRTUAL, "net/minecraft/world/WorldServer", obfuscated ? "func_73056_e" : "areAllPlayersAsleep", "()Z");
			
			if (index > -1)
			{
				InsnList newInsns = new InsnList();
				
				// The instruction right after areAllPlayersAsleep must be a conditional jump, or
				// the cast throws ClassCastException; its label is reused as the skip target for
				// the extra condition.
				LabelNode skipTo = ((JumpInsnNode)m.instructions.get(index+1)).label;
				// Inserted after the existing jump, this test runs only when the original test
				// falls through. A zero result from canWakePlayers jumps to the same label, so the
				// code after it now needs both conditions.
				newInsns.add(new VarInsnNode(Opcodes.ALOAD, 0));
		        newInsns.add(new VarInsnNode(Opcodes.ALOAD, 0));
		        newInsns.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "net/minecraft/world/WorldServer", obfuscated ? "func_72820_D" : "getWorldTime", "()J", false));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "canWakePlayers", "(Lnet/minecraft/world/World;J)Z", false));
				newInsns.add(new JumpInsnNode(Opcodes.IFEQ, skipTo));
				
				InsnFinder.insert(m, index+1, newInsns);
			}
			
			// time set after sleeping
			index = InsnFinder.findInsnNode(m, Opcodes.INVOKEVIRTUAL, "net/minecraft/world/WorldServer", obfuscated ? "func_72820_D" : "getWorldTime", "()J", 1, 0);
			// Both removals come before the insertions, so their offsets still count from the
			// original layout around the matched call.
			if (index > -1)
			{
				index--;
				
				InsnFinder.removeInsnNodes(m, index+2, 2);
				
				InsnFinder.removeInsnNodes(m, index+7, 4);
				
				// After ALOAD 0 goes in at index, the receiver sits at index+1 and getWorldTime at
				// index+2, so getDawnTime at index+3 follows the call directly and receives (this,
				// time); the two instructions that used to follow the call were removed above.
				InsnFinder.insertBefore(m, index, new VarInsnNode(Opcodes.ALOAD, 0));
				InsnFinder.insertBefore(m, index+3, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getDawnTime", "(Lnet/minecraft/world/World;J)J", false));
			}
			
			index = InsnFinder.findInsnNode(m, Opcodes.INVOKEVIRTUAL, "net/minecraft/world/WorldServer", obfuscated ? "func_72820_D" : "getWorldTime", "()J", 2, 0);
			// Same splice as the previous block, but only the two instructions after the call are
			// dropped, and the time goes through tick(World, long) instead of getDawnTime.
			if (index > -1)
			{
				index--;
				
				InsnFinder.removeInsnNodes(m, index+2, 2);
				
				InsnFinder.insertBefore(m, index, new VarInsnNode(Opcodes.ALOAD, 0));
				InsnFinder.insertBefore(m, index+3, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "tick", "(Lnet/minecraft/world/World;J)J", false));
			}
			
			index = m.instructions.size()-4;
			if (index > -1)
			{
				InsnFinder.insertBefore(m, index, new VarInsnNode(Opcodes.ALOAD, 0));
				InsnFinder.insertBefore(m, index+1, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "tick", "(Lnet/minecraft/world/World;)V", false));
			}
		}
		
		return createBytes(clazz, ClassWriter.COMPUTE_MAXS);
	}
	
	/*
	 * Changes:
	 * Set the drips' colors (and alpha in the constructor) to fixed values
	 */
	private byte[] transformParticleDrip(byte[] bytes, boolean obfuscated)
	{
		ClassNode clazz = createClassNode(bytes);
		int index;
		
		MethodNode m = InsnFinder.getMethod(clazz, "<init>", "(Lnet/minecraft/world/World;DDDLnet/minecraft/block/material/Material;)V");

		// set particle color
		if (!isNull(m))
		{
			// The instruction just before each PUTFIELD pushes the value being stored; swapping it
			// for a float constant keeps the stack shape while fixing that color component.
			index = InsnFinder.findInsnNode(m, Opcodes.PUTFIELD, "net/minecraft/client/particle/ParticleDrip", obfuscated ? "field_70552_h" : "particleRed", "F");
			if (index > -1)
			{
				InsnFinder.set(m, index-1, new LdcInsnNode(0.49F));
			}
			index = InsnFinder.findInsnNode(m, Opcodes.PUTFIELD, "net/minecraft/client/particle/ParticleDrip", obfuscated ? "field_70553_i" : "particleGreen", "F");
			if (index > -1)
			{
				InsnFinder.set(m, index-1, new LdcInsnNode(0.5F));
			}
			index = InsnFinder.findInsnNode(m, Opcodes.PUTFIELD, "net/minecraft/client/particle/ParticleDrip", obfuscated ? "field_70551_j" : "particleBlue", "F");
			if (index > -1)
			{
				InsnFinder.set(m, index-1, new LdcInsnNode(0.54F));
				// The three inserts each go in at the next position, so after the blue store the
				// constructor also runs this.particleAlpha = 0.5F.
				InsnFinder.insert(m, index, new VarInsnNode(Opcodes.ALOAD, 0));
				InsnFinder.insert(m, index+1, new LdcInsnNode(0.5F));
				InsnFinder.insert(m, index+2, new FieldInsnNode(Opcodes.PUTFIELD, "net/minecraft/client/particle/ParticleDrip", obfuscated ? "field_82339_as" : "particleAlpha", "F"));
			}
		}
		
		// The per-tick update gets the same three color constants but no alpha store, so each
		// update writes the same color the constructor set.
		m = InsnFinder.getMethod(clazz, "onUpdate", "func_189213_a", "()V");

		// set particle color
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.PUTFIELD, "net/minecraft/client/particle/ParticleDrip", obfuscated ? "field_70552_h" : "particleRed", "F");
			if (index > -1)
			{
				InsnFinder.set(m, index-1, new LdcInsnNode(0.49F));
			}
			index = InsnFinder.findInsnNode(m, Opcodes.PUTFIELD, "net/minecraft/client/particle/ParticleDrip", obfuscated ? "field_70553_i" : "particleGreen", "F");
			if (index > -1)
			{
				InsnFinder.set(m, index-1, new LdcInsnNode(0.5F));
			}
			index = InsnFinder.findInsnNode(m, Opcodes.PUTFIELD, "net/minecraft/client/particle/ParticleDrip", obfuscated ? "field_70551_j" : "particleBlue", "F");
			if (index > -1)
			{
				InsnFinder.set(m, index-1, new LdcInsnNode(0.54F));
			}
		}
		
		return createBytes(clazz, ClassWriter.COMPUTE_MAXS);
	}
	
	/*
	 * Changes:
	 * Skip the Locale.ROOT lower-casing when the value equals "B3M"
	 */
	private byte[] transformResourceLocation(byte[] bytes, boolean obfuscated)
	{
		ClassNode clazz = createClassNode(bytes);
		int index;
		
		// In this constructor local 2 is the String array, because local 0 is this and local 1 is
		// the int; ALOAD 2, ICONST_0, AALOAD reloads args[0].
		MethodNode m = InsnFinder.getMethod(clazz, "<init>", "(I[Ljava/lang/String;)V");
		
		if (!isNull(m))
		{
			LabelNode keepCase, rejoin;
			
			index = InsnFinder.findInsnNode(m, Opcodes.GETSTATIC, "java/util/Locale", "ROOT", "Ljava/util/Locale;");
			if (index > -1)
			{
				InsnList newInsns = new InsnList();
				keepCase = new LabelNode();
				// The rejoin label is read from fixed position 21 before any insertion, so it
				// refers to the unmodified constructor; the cast throws ClassCastException if that
				// position is not a label.
				rejoin = (LabelNode)m.instructions.get(21);
				// The string already on the stack is compared to "B3M"; on a match control jumps
				// to keepCase and skips toLowerCase. Both branches reload args[0] because equals
				// consumes the value.
				newInsns.add(new LdcInsnNode("B3M"));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/lang/String", "equals", "(Ljava/lang/Object;)Z", false));
				newInsns.add(new JumpInsnNode(Opcodes.IFNE, keepCase));
				newInsns.add(new VarInsnNode(Opcodes.ALOAD, 2));
				newInsns.add(new InsnNode(Opcodes.ICONST_0));
				newInsns.add(new InsnNode(Opcodes.AALOAD));
				InsnFinder.insertBefore(m, index, newInsns);
				
				newInsns = new InsnList();
				newInsns.add(new JumpInsnNode(Opcodes.GOTO, rejoin));
				newInsns.add(keepCase);
				// The frame records one ResourceLocation on the stack at keepCase, matching the
				// uninitialized receiver already pushed for the constructor call; COMPUTE_FRAMES
				// then rebuilds all frames anyway.
				newInsns.add(new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] {"net/minecraft/util/ResourceLocation"}));
				newInsns.add(new VarInsnNode(Opcodes.ALOAD, 2));
				newInsns.add(new InsnNode(Opcodes.ICONST_0));
				newInsns.add(new InsnNode(Opcodes.AALOAD));
				// The offset is 8 because the six instructions inserted ahead of Locale.ROOT plus
				// GETSTATIC and toLowerCase come first. The lowercase path therefore ends with
				// GOTO rejoin, and only the keepCase path reaches the unlowered reload.
				InsnFinder.insertBefore(m, index+8, newInsns);
			}
		}
		
		// COMPUTE_FRAMES is needed here because the new branches add jump targets that must have
		// stack map frames.
		return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
	}
	
	/*
	 * Changes:
	 * Star size 0.15F -> B3M_Core.getStarSize()
	 * Sky rendering: sun heading, declination and translation, celestial angle from the world time,
	 * sun/moon sizes and textures from B3M_Core, fixed quad distances replaced by 0
	 * Cloud texture -> B3M_Core.getCloudTexture()
	 */
	private byte[] transformRenderGlobal(byte[] bytes, boolean obfuscated)
	{
		ClassNode clazz = createClassNode(bytes);
		int index;
		
		MethodNode m = InsnFinder.getMethod(clazz, "renderStars", "func_180444_a", "(Lnet/minecraft/client/renderer/BufferBuilder;)V");
		
		// overwrite star size
		if (!isNull(m))
		{
			// A static ()F call pushes one float just as the LDC did, so it can replace the
			// constant with no other change.
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.15F);
			if (index > -1)
			{
				InsnFinder.set(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getStarSize", "()F", false));
			}
		}
		
		m = InsnFinder.getMethod(clazz, "renderSky", "func_174976_a", "(FI)V");
		
		// sun rotation
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.INVOKEVIRTUAL, "net/minecraft/client/multiplayer/WorldClient", obfuscated ? "func_72929_e" : "getCelestialAngleRadians", "(F)F");
			if (index > -1)
			{
				// The label is taken seven places after the match before anything is inserted, so
				// it names the instruction that ends the block being removed; a non-label there
				// throws ClassCastException.
				LabelNode skipTo = (LabelNode)InsnFinder.get(m, index + 7);
				
				// Inserted ahead of index-1, IFNULL pops the world reference that the virtual call
				// used to take, so the static getSunHeading(F)F then sees only the float; a null
				// world jumps straight to the label.
				InsnFinder.insertBefore(m, index - 1, new JumpInsnNode(Opcodes.IFNULL, skipTo));
				
				// After the one-instruction insert the celestial-angle call sits at index+1; it is
				// replaced, and the five instructions that followed it are removed.
				InsnFinder.set(m, index + 1, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getSunHeading", "(F)F", false));
				InsnFinder.removeInsnNodes(m, index + 2, 5);
			}
			
			// Every later search starts from the previous match through nextIndex, so each
			// constant is found after the edits before it. A failed search restarts the next one
			// from 0 instead of passing -1.
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 90F, 0, nextIndex(index));
			if (index > -1)
			{
				InsnFinder.set(m, index, new LdcInsnNode(180F));
			}
			
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 360F);
			if (index > -1)
			{
				InsnList newInsns = new InsnList();
				// FLOAD 1 is the first float parameter of the (FI)V method. Placing this block
				// four instructions before 360F calls setSunDeclination(pt, 1) and leaves
				// this.world on the stack for the celestial-angle call built next.
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 1));
				newInsns.add(new InsnNode(Opcodes.ICONST_1));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "setSunDeclination", "(FI)V", false));
				newInsns.add(new VarInsnNode(Opcodes.ALOAD, 0));
				newInsns.add(new FieldInsnNode(Opcodes.GETFIELD, "net/minecraft/client/renderer/RenderGlobal", obfuscated ? "field_72769_h" : "world", "Lnet/minecraft/client/multiplayer/WorldClient;"));
				InsnFinder.insertBefore(m, index-4, newInsns);
				
				newInsns = new InsnList();
				newInsns.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "net/minecraft/client/multiplayer/WorldClient", obfuscated ? "func_72912_H" : "getWorldInfo", "()Lnet/minecraft/world/storage/WorldInfo;", false));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "net/minecraft/world/storage/WorldInfo", obfuscated ? "func_76073_f" : "getWorldTime", "()J", false));
				InsnFinder.insert(m, index+2, newInsns);
				
				// The offsets count the five instructions inserted before index-4 and the two
				// inserted after index+2. The instruction at index+6 becomes getCelestialAngle,
				// which takes the world, its WorldInfo time and a float.
				InsnFinder.set(m, index + 6, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCelestialAngle", "(Lnet/minecraft/world/World;JF)F", false));
				
				newInsns = new InsnList();
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 1));
				newInsns.add(new InsnNode(Opcodes.ICONST_1));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "setSunTranslation", "(FI)V", false));
				InsnFinder.insert(m, index+12, newInsns);
			}
			
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 30F, 0, nextIndex(index));
			if (index > -1)
			{
				InsnFinder.set(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getSunSize", "()F", false));
			}
			
			index = InsnFinder.findInsnNode(m, Opcodes.GETSTATIC, "net/minecraft/client/renderer/RenderGlobal", obfuscated ? "field_110928_i" : "SUN_TEXTURES", "Lnet/minecraft/util/ResourceLocation;", 0, nextIndex(index));
			if (index > -1)
			{
				InsnFinder.set(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getSunTexture", "()Lnet/minecraft/util/ResourceLocation;", false));
			}
			
			// Each of the four passes replaces the next 100D constant with 0.0, so the four
			// corners of the quad lose their fixed distance one at a time, in order.
			for (int i=0; i<4; i++)
			{
				index = InsnFinder.findInsnNode(m, Opcodes.LDC, 100D, 0, nextIndex(index));
				if (index > -1)
				{
					InsnFinder.set(m, index, new InsnNode(Opcodes.DCONST_0));
				}
			}

			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 20F, 0, nextIndex(index));
			if (index > -1)
			{
				InsnFinder.set(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getMoonSize", "()F", false));
				InsnList newInsns = new InsnList();
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 1));
				// ICONST_M1 and ICONST_2 cover the keys -1 and 2. Both setSunTranslation calls run
				// before getMoonSize pushes the moon size, so the stack under the replaced
				// constant is unchanged.
				newInsns.add(new InsnNode(Opcodes.ICONST_M1));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "setSunTranslation", "(FI)V", false));
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 1));
				newInsns.add(new InsnNode(Opcodes.ICONST_2));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "setSunTranslation", "(FI)V", false));
				InsnFinder.insertBefore(m, index, newInsns);
			}

			index = InsnFinder.findInsnNode(m, Opcodes.GETSTATIC, "net/minecraft/client/renderer/RenderGlobal", obfuscated ? "field_110927_h" : "MOON_PHASES_TEXTURES", "Lnet/minecraft/util/ResourceLocation;", 0, nextIndex(index));
			if (index > -1)
			{
				InsnFinder.set(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getMoonTexture", "()Lnet/minecraft/util/ResourceLocation;", false));
			}
			
			for (int i=0; i<4; i++)
			{
				index = InsnFinder.findInsnNode(m, Opcodes.LDC, -100D, 0, nextIndex(index));
				if (index > -1)
				{
					InsnFinder.set(m, index, new InsnNode(Opcodes.DCONST_0));
				}
			}

			index = InsnFinder.findInsnNode(m, Opcodes.INVOKESTATIC, "net/minecraft/client/renderer/GlStateManager", (obfuscated ? "func_179090_x" : "disableTexture2D"), "()V", 0, nextIndex(index));
			if (index > -1)
			{
				InsnList newInsns = new InsnList();
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 1));
				// BIPUSH is used because the ICONST opcodes only cover -1 to 5; this pair runs
				// just after the instruction before disableTexture2D.
				newInsns.add(new IntInsnNode(Opcodes.BIPUSH, -2));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "setSunTranslation", "(FI)V", false));
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 1));
				newInsns.add(new InsnNode(Opcodes.ICONST_M1));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "setSunDeclination", "(FI)V", false));
				InsnFinder.insert(m, index-1, newInsns);
			}
		}
		
		// Both cloud paths swap the static cloud texture field for a call returning a
		// ResourceLocation, so either render mode uses the texture from B3M_Core.
		m = InsnFinder.getMethod(clazz, "renderClouds", "func_180447_b", "(FIDDD)V");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.GETSTATIC, "net/minecraft/client/renderer/RenderGlobal", obfuscated ? "field_110925_j" : "CLOUDS_TEXTURES", "Lnet/minecraft/util/ResourceLocation;");
			if (index > -1)
			{
				InsnFinder.set(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudTexture", "()Lnet/minecraft/util/ResourceLocation;", false));
			}
		}
		
		m = InsnFinder.getMethod(clazz, "renderCloudsFancy", "func_180445_c", "(FIDDD)V");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.GETSTATIC, "net/minecraft/client/renderer/RenderGlobal", obfuscated ? "field_110925_j" : "CLOUDS_TEXTURES", "Lnet/minecraft/util/ResourceLocation;");
			if (index > -1)
			{
				InsnFinder.set(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudTexture", "()Lnet/minecraft/util/ResourceLocation;", false));
			}
		}
		
		return createBytes(clazz, ClassWriter.COMPUTE_MAXS);
	}
	
	/*
	 * Changes:
	 * Sun brightness factor, sun brightness, sky color, cloud color and star brightness
	 * constants are replaced by values from B3M_Core
	 * Celestial angle -> B3M_Core.getModdedCelestialAngle(this, this.getWorldTime(), partialTicks)
	 * Moon phase and moon phase factor -> B3M_Core.getMoonPhase / getCurrentMoonPhaseFactor
	 * Weather update body -> B3M_Core.updateWeather(this)
	 */
	private byte[] transformWorld(byte[] bytes, boolean obfuscated)
	{
		ClassNode clazz = createClassNode(bytes);
		int index;
		
		MethodNode m = InsnFinder.getMethod(clazz, "getSunBrightnessFactor", "(F)F");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.5F);
			if (index > -1)
			{
				InsnFinder.set(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getSunBrightnessFactor", "()F", false));
			}
		}
		
		m = InsnFinder.getMethod(clazz, "getSunBrightnessBody", "(F)F");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.2F);
			if (index > -1)
			{
				InsnFinder.set(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getSunBrightnessMod", "()F", false));
			}
			
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.8F, 0, nextIndex(index));
			if (index > -1)
			{
				// The 0.8F constant is rebuilt as 1 - getNightBrightnessMod(). If that call
				// returned 0.2, the result would be 0.8, the same as before.
				InsnFinder.removeInsnNode(m, index);
				InsnList newInsns = new InsnList();
				newInsns.add(new InsnNode(Opcodes.FCONST_1));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getNightBrightnessMod", "()F", false));
				newInsns.add(new InsnNode(Opcodes.FSUB));
				InsnFinder.insertBefore(m, index, newInsns);
				
				// The removal and the three-instruction insert shift the old instruction at
				// index+2 to index+4; that one becomes another getNightBrightnessMod call.
				InsnFinder.set(m, index+4, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getNightBrightnessMod", "()F", false));
			}
		}
		
		m = InsnFinder.getMethod(clazz, "getSkyColorBody", "(Lnet/minecraft/entity/Entity;F)Lnet/minecraft/util/math/Vec3d;");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.5F);
			if (index > -1)
			{
				InsnFinder.set(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getSkyColorMod", "()F", false));
			}
		}

		m = InsnFinder.getMethod(clazz, "getCelestialAngle", "func_72826_c", "(F)F");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.ALOAD, Integer.valueOf(0));
			if (index > -1)
			{
				// The six instructions from the first ALOAD 0 are dropped and replaced by
				// getModdedCelestialAngle(this, this.getWorldTime(), partialTicks), with FLOAD 1
				// as the method's float parameter.
				InsnFinder.removeInsnNodes(m, index, 6);
				InsnList newInsns = new InsnList();
				newInsns.add(new VarInsnNode(Opcodes.ALOAD, 0));
				newInsns.add(new VarInsnNode(Opcodes.ALOAD, 0));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "net/minecraft/world/World", obfuscated ? "func_72820_D" : "getWorldTime", "()J", false));
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 1));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getModdedCelestialAngle", "(Lnet/minecraft/world/World;JF)F", false));
				InsnFinder.insertBefore(m, index, newInsns);
			}
		}
		
		m = InsnFinder.getMethod(clazz, "getMoonPhase", "func_72853_d", "()I");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.ALOAD, Integer.valueOf(0));
			if (index > -1)
			{
				InsnFinder.removeInsnNodes(m, index, 2);
				
				InsnFinder.set(m, index+2, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getMoonPhase", "(J)I", false));
			}
		}
		
		m = InsnFinder.getMethod(clazz, "getCurrentMoonPhaseFactorBody", "()F");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.GETSTATIC, "net/minecraft/world/WorldProvider", obfuscated ? "field_111203_a" : "MOON_PHASE_FACTORS", "[F");
			if (index > -1)
			{
				// Removing the GETSTATIC of the factor array and the instructions around it leaves
				// only the long on the stack, which the static getCurrentMoonPhaseFactor(J)F at
				// index+2 turns into the factor.
				InsnFinder.removeInsnNodes(m, index, 3);
				
				InsnFinder.removeInsnNode(m, index+3);
				
				InsnFinder.set(m, index+2, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCurrentMoonPhaseFactor", "(J)F", false));
			}
		}
		
		m = InsnFinder.getMethod(clazz, "getCloudColorBody", "(F)Lnet/minecraft/util/math/Vec3d;");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.5F);
			if (index > -1)
			{
				InsnFinder.set(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudBrightnessMod", "()F", false));
			}
			
			index = InsnFinder.findInsnNode(m, Opcodes.INVOKEVIRTUAL, "net/minecraft/world/World", obfuscated ? "func_72819_i" : "getThunderStrength", "(F)F");
			if (index > -1)
			{
				// The search for the first 0.9F starts 34 instructions before the
				// getThunderStrength call, which puts the start ahead of the scaling block.
				index = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.9F, 0, nextIndex(index-34));
				if (index > -1)
				{
					// Each scaling constant c becomes 1 - getCloudBrightnessMod2(k). The
					// instruction three places on (index+5 after the inserts) becomes
					// getCloudBrightnessMod2(k). If the call returned 0.1, the first term would be
					// 0.9 again.
					InsnFinder.set(m, index, new InsnNode(Opcodes.FCONST_1));
					InsnFinder.insert(m, index, new InsnNode(Opcodes.ICONST_0));
					InsnFinder.insert(m, index+1, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudBrightnessMod2", "(I)F", false));
					InsnFinder.insert(m, index+2, new InsnNode(Opcodes.FSUB));
					InsnFinder.set(m, index+5, new InsnNode(Opcodes.ICONST_0));
					InsnFinder.insert(m, index+5, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudBrightnessMod2", "(I)F", false));
				}
				
				// Because the first 0.9F has been replaced by FCONST_1, searching onward from
				// index finds the second 0.9F and not the same one; keys 0, 1 and 2 tell the three
				// components apart.
				index = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.9F, 0, nextIndex(index));
				if (index > -1)
				{
					InsnFinder.set(m, index, new InsnNode(Opcodes.FCONST_1));
					InsnFinder.insert(m, index, new InsnNode(Opcodes.ICONST_1));
					InsnFinder.insert(m, index+1, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudBrightnessMod2", "(I)F", false));
					InsnFinder.insert(m, index+2, new InsnNode(Opcodes.FSUB));
					InsnFinder.set(m, index+5, new InsnNode(Opcodes.ICONST_1));
					InsnFinder.insert(m, index+5, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudBrightnessMod2", "(I)F", false));
				}
				
				index = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.85F, 0, nextIndex(index));
				if (index > -1)
				{
					InsnFinder.set(m, index, new InsnNode(Opcodes.FCONST_1));
					InsnFinder.insert(m, index, new InsnNode(Opcodes.ICONST_2));
					InsnFinder.insert(m, index+1, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudBrightnessMod2", "(I)F", false));
					InsnFinder.insert(m, index+2, new InsnNode(Opcodes.FSUB));
					InsnFinder.set(m, index+5, new InsnNode(Opcodes.ICONST_2));
					InsnFinder.insert(m, index+5, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudBrightnessMod2", "(I)F", false));
				}
			}
		}
		
		m = InsnFinder.getMethod(clazz, "getStarBrightnessBody", "(F)F");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.25F);
			if (index > -1)
			{
				// The call is inserted after the constant, so 0.25F becomes the argument of
				// getStarBrightnessMod(F)F and its result is used in its place; the same holds for
				// 0.5F below.
				InsnFinder.insert(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getStarBrightnessMod", "(F)F", false));
			}
			
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.5F, 0, nextIndex(index));
			if (index > -1)
			{
				InsnFinder.insert(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getStarBrightnessMod2", "(F)F", false));
			}
		}
		
		m = InsnFinder.getMethod(clazz, "updateWeatherBody", "()V");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.ALOAD, Integer.valueOf(0));
			if (index > -1)
			{
				// Everything from the first ALOAD 0 is removed except the last five instructions,
				// and then the third of those is removed. For example, with 120 instructions and
				// index 3, 112 are removed, leaving three before and five after.
				InsnFinder.removeInsnNodes(m, index, (m.instructions.size()-5)-index);
				
				InsnFinder.removeInsnNode(m, index+2);
				
				InsnList newInsns = new InsnList();
				// The whole removed body is replaced by updateWeather(this), placed where the
				// first ALOAD 0 used to be.
				newInsns.add(new VarInsnNode(Opcodes.ALOAD, 0));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "updateWeather", "(Lnet/minecraft/world/World;)V", false));
				InsnFinder.insertBefore(m, index, newInsns);
			}
		}
		
		return createBytes(clazz, ClassWriter.COMPUTE_MAXS);
	}
	
	/*
	 * Changes:
	 * Sunrise/sunset color constants -> B3M_Core.getSunriseSunsetColorsMod() and local variables
	 * Fog color constants -> B3M_Core.getFogColorMod / getFogColorModDay / getFogColorModNight
	 * resetRainAndThunder body -> B3M_Core.resetRainAndThunder(this.world)
	 */
	private byte[] transformWorldProvider(byte[] bytes, boolean obfuscated)
	{		
		ClassNode clazz = createClassNode(bytes);
		int index;
		
		MethodNode m = InsnFinder.getMethod(clazz, "calcSunriseSunsetColors", "func_76560_a", "(FF)[F");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.4F);
			if (index > -1)
			{
				InsnFinder.set(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getSunriseSunsetColorsMod", "()F", false));
			}
			
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, -0.4F, 0, nextIndex(index));
			if (index > -1)
			{
				// Removing the -0.4F at index moves the next instructions back by one, so index+3
				// removes what was index+4. Locals 3 and 5 are method-body locals, since the
				// (FF)[F parameters take locals 1 and 2.
				InsnFinder.removeInsnNode(m, index);
				
				InsnFinder.removeInsnNode(m, index+3);
				
				InsnList newInsns = new InsnList();
				// The two inserted expressions, local5 - local3 and then local5 + local3 at
				// index+6, stand in for the removed -0.4F and the other removed instruction.
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 5));
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 3));
				newInsns.add(new InsnNode(Opcodes.FSUB));
				InsnFinder.insertBefore(m, index, newInsns);
				
				newInsns = new InsnList();
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 5));
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 3));
				newInsns.add(new InsnNode(Opcodes.FADD));
				InsnFinder.insertBefore(m, index + 6, newInsns);
			}
			
			// In the first FDIV after that point, the operands three and one places before the
			// division become loads of locals 5 and 3.
			index = InsnFinder.findInsnNode(m, Opcodes.FDIV, 0, nextIndex(index));
			if (index > -1)
			{
				InsnFinder.set(m, index - 3, new VarInsnNode(Opcodes.FLOAD, 5));
				InsnFinder.set(m, index - 1, new VarInsnNode(Opcodes.FLOAD, 3));
			}
		}
		
		m = InsnFinder.getMethod(clazz, "getFogColor", "func_76562_b", "(FF)Lnet/minecraft/util/math/Vec3d;");
		
		if (!isNull(m))
		{		
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.5F);
			if (index > -1)
			{
				InsnFinder.set(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorMod", "()F", false));
			}
			
			// modify night to day color ratio
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.94F);
			if (index > -1)
			{
				// Each night constant c becomes 1 - getFogColorModNight(k), and the matching later
				// instruction becomes getFogColorModNight(k); the three day constants before it
				// become getFogColorModDay(0..2). Offsets before index are unaffected by the
				// inserts after it.
				InsnFinder.set(m, index, new InsnNode(Opcodes.FCONST_1));
				InsnFinder.insert(m, index, new InsnNode(Opcodes.ICONST_0));
				InsnFinder.insert(m, index+1, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModNight", "(I)F", false));
				InsnFinder.insert(m, index+2, new InsnNode(Opcodes.FSUB));
				InsnFinder.set(m, index+5, new InsnNode(Opcodes.ICONST_0));
				InsnFinder.insert(m, index+5, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModNight", "(I)F", false));
				InsnFinder.set(m, index-14, new InsnNode(Opcodes.ICONST_0));
				InsnFinder.insert(m, index-14, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModDay", "(I)F", false));
				InsnFinder.set(m, index-9, new InsnNode(Opcodes.ICONST_1));
				InsnFinder.insert(m, index-9, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModDay", "(I)F", false));
				InsnFinder.set(m, index-4, new InsnNode(Opcodes.ICONST_2));
				InsnFinder.insert(m, index-4, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModDay", "(I)F", false));
			}
			
			// The first 0.94F is already FCONST_1, so the onward search finds the second one; it
			// gets key 1, and 0.91F below gets key 2.
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.94F, 0, nextIndex(index));
			if (index > -1)
			{
				InsnFinder.set(m, index, new InsnNode(Opcodes.FCONST_1));
				InsnFinder.insert(m, index, new InsnNode(Opcodes.ICONST_1));
				InsnFinder.insert(m, index+1, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModNight", "(I)F", false));
				InsnFinder.insert(m, index+2, new InsnNode(Opcodes.FSUB));
				InsnFinder.set(m, index+5, new InsnNode(Opcodes.ICONST_1));
				InsnFinder.insert(m, index+5, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModNight", "(I)F", false));
			}
			
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.91F, 0, nextIndex(index));
			if (index > -1)
			{
				InsnFinder.set(m, index, new InsnNode(Opcodes.FCONST_1));
				InsnFinder.insert(m, index, new InsnNode(Opcodes.ICONST_2));
				InsnFinder.insert(m, index+1, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModNight", "(I)F", false));
				InsnFinder.insert(m, index+2, new InsnNode(Opcodes.FSUB));
				InsnFinder.set(m, index+5, new InsnNode(Opcodes.ICONST_2));
				InsnFinder.insert(m, index+5, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModNight", "(I)F", false));
			}
		}
		
		m = InsnFinder.getMethod(clazz, "resetRainAndThunder", "()V");
		
		if (!isNull(m))
		{	
			index = InsnFinder.findInsnNode(m, Opcodes.INVOKEVIRTUAL, "net/minecraft/world/storage/WorldInfo", obfuscated ? "func_76080_g" : "setRainTime", "(I)V");
			if (index > -1)
			{
				// Only the first four and the last two instructions are kept, and the static call
				// goes in at 4. With 30 instructions, positions 4 to 27 are removed.
				InsnFinder.removeInsnNodes(m, 4, m.instructions.size()-6);
				
				InsnFinder.insertBefore(m, 4, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "resetRainAndThunder", "(Lnet/minecraft/world/World;)V", false));
			}
		}
		
		return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
	}
	
	/*
	 * Changes:
	 * updateRenderer: part of an expression before the first I2F replaced by 1.0F
	 * updateLightmap: lightmap constants -> B3M_Core.getLightmapMod(key),
	 *     and the three color components are rescaled (* 0.96F + 0.03F) before the night vision check
	 * updateFogColor: an extra Vec3d rotated by -B3M_Core.updateFogColor(partialTicks) is stored
	 */
	private byte[] transformEntityRenderer(byte[] bytes, boolean obfuscated)
	{
		ClassNode clazz = createClassNode(bytes);
		int index;
		
		MethodNode m = InsnFinder.getMethod(clazz, "updateRenderer", "func_78464_a", "()V");
		
		if (!isNull(m))
		{
			// The constant before the first I2F becomes 1.0F, and six instructions starting three
			// before I2F are removed, the I2F among them.
			index = InsnFinder.findInsnNode(m, Opcodes.I2F);
			if (index > -1)
			{
				InsnFinder.set(m, index-4, new InsnNode(Opcodes.FCONST_1));
				InsnFinder.removeInsnNodes(m, index-3, 6);
			}
		}
		
		m = InsnFinder.getMethod(clazz, "updateLightmap", "func_78472_g", "(F)V");
		
		if (!isNull(m))
		{
			// The loop reads size() on every pass, so it covers the instructions it inserts. The
			// next pass lands on the inserted MethodInsnNode, and the new string LDC never matches
			// a float test, so no constant is rewritten twice.
			for (index=0; index<m.instructions.size(); index++)
			{
				AbstractInsnNode node = m.instructions.get(index);
				
				if (InsnFinder.checkInsn(node, Opcodes.LDC, 0.95F))
				{
					// The float constant is swapped for its string key, and
					// getLightmapMod(String)F is inserted after it, so a float ends up on the
					// stack where the constant was.
					InsnFinder.set(m, index, new LdcInsnNode("updateLightmap1L"));
					InsnFinder.insert(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getLightmapMod", "(Ljava/lang/String;)F", false));
				}
				else if (InsnFinder.checkInsn(node, Opcodes.LDC, 0.05F))
				{
					InsnFinder.set(m, index, new LdcInsnNode("updateLightmap1R"));
					InsnFinder.insert(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getLightmapMod", "(Ljava/lang/String;)F", false));
				}
				else if (InsnFinder.checkInsn(node, Opcodes.LDC, 0.96F))
				{
					InsnFinder.set(m, index, new LdcInsnNode("updateLightmap2L"));
					InsnFinder.insert(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getLightmapMod", "(Ljava/lang/String;)F", false));
				}
				else if (InsnFinder.checkInsn(node, Opcodes.LDC, 0.03F))
				{
					InsnFinder.set(m, index, new LdcInsnNode("updateLightmap2R"));
					InsnFinder.insert(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getLightmapMod", "(Ljava/lang/String;)F", false));
				}
			}
			
			index = InsnFinder.findInsnNode(m, Opcodes.INVOKEVIRTUAL, "net/minecraft/client/renderer/EntityRenderer", obfuscated ? "func_180438_a" : "getNightVisionBrightness", "(Lnet/minecraft/entity/EntityLivingBase;F)F");
			// The night vision call is searched as INVOKEVIRTUAL first and then as INVOKESPECIAL,
			// because a call to a private instance method may be compiled with either opcode.
			if (index == -1)
			{
				index = InsnFinder.findInsnNode(m, Opcodes.INVOKESPECIAL, "net/minecraft/client/renderer/EntityRenderer", obfuscated ? "func_180438_a" : "getNightVisionBrightness", "(Lnet/minecraft/entity/EntityLivingBase;F)F");
			}
			if (index > -1)
			{
				// These 0.96F and 0.03F constants are added after the rewrite loop has finished,
				// so they are not turned into lightmap keys. Each of locals 11–13 becomes x * 0.96
				// + 0.03: 1.0 gives 0.99 and 0.0 gives 0.03.
				InsnList newInsns = new InsnList();
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 11));
				newInsns.add(new LdcInsnNode(0.96F));
				newInsns.add(new InsnNode(Opcodes.FMUL));
				newInsns.add(new LdcInsnNode(0.03F));
				newInsns.add(new InsnNode(Opcodes.FADD));
				newInsns.add(new VarInsnNode(Opcodes.FSTORE, 11));
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 12));
				newInsns.add(new LdcInsnNode(0.96F));
				newInsns.add(new InsnNode(Opcodes.FMUL));
				newInsns.add(new LdcInsnNode(0.03F));
				newInsns.add(new InsnNode(Opcodes.FADD));
				newInsns.add(new VarInsnNode(Opcodes.FSTORE, 12));
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 13));
				newInsns.add(new LdcInsnNode(0.96F));
				newInsns.add(new InsnNode(Opcodes.FMUL));
				newInsns.add(new LdcInsnNode(0.03F));
				newInsns.add(new InsnNode(Opcodes.FADD));
				newInsns.add(new VarInsnNode(Opcodes.FSTORE, 13));
				InsnFinder.insertBefore(m, index-5, newInsns);
			}
		}
		
		m = InsnFinder.getMethod(clazz, "updateFogColor", "func_78466_h", "(F)V");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.INVOKEVIRTUAL, "net/minecraft/world/World", obfuscated ? "func_72929_e" : "getCelestialAngleRadians", "(F)F");
			if (index > -1)
			{
				InsnList newInsns = new InsnList();
				// The new Vec3d(0, 0, -1) is turned by rotateYaw with the negated
				// updateFogColor(partialTicks) and kept in local 12; it goes in 22 instructions
				// after the celestial-angle call.
				newInsns.add(new TypeInsnNode(Opcodes.NEW, "net/minecraft/util/math/Vec3d"));
				newInsns.add(new InsnNode(Opcodes.DUP));
				newInsns.add(new InsnNode(Opcodes.DCONST_0));
				newInsns.add(new InsnNode(Opcodes.DCONST_0));
				newInsns.add(new LdcInsnNode(-1D));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, "net/minecraft/util/math/Vec3d", "<init>", "(DDD)V", false));
				newInsns.add(new VarInsnNode(Opcodes.ASTORE, 12));
				newInsns.add(new VarInsnNode(Opcodes.ALOAD, 12));
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 1));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "updateFogColor", "(F)F", false));
				newInsns.add(new InsnNode(Opcodes.FNEG));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "net/minecraft/util/math/Vec3d", obfuscated ? "func_178785_b" : "rotateYaw", "(F)Lnet/minecraft/util/math/Vec3d;", false));
				newInsns.add(new VarInsnNode(Opcodes.ASTORE, 12));
				InsnFinder.insertBefore(m, index+22, newInsns);
			}
		}
		
		// COMPUTE_FRAMES is needed because local 12 may now hold a Vec3d where the frames recorded
		// something else.
		return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
	}
	
	/*
	 * Changes:
	 * Let B3M_Core decide whether the GUI pauses the game
	 * 		return ... -> return B3M_Core.doesGuiPauseGame()
	 */
	private byte[] transformGuiScreen(byte[] bytes, boolean obfuscated)
	{
		ClassNode clazz = createClassNode(bytes);
		int index;
		
		MethodNode m = InsnFinder.getMethod(clazz, "doesGuiPauseGame", "func_73868_f", "()Z");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.IRETURN);
			if (index > -1)
			{
				// The new call is inserted first, so the fixed position 2 removed next is counted
				// in the edited list.
				InsnFinder.insertBefore(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "doesGuiPauseGame", "()Z", false));
				InsnFinder.removeInsnNode(m, 2);
			}
		}
		
		return createBytes(clazz, ClassWriter.COMPUTE_MAXS);
	}
	
	/*
	 * Changes:
	 * Keep the case of resource pack domains
	 * 		toLowerCase(Locale.ROOT) -> trim()
	 */
	private byte[] transformFileResourcePack(byte[] bytes, boolean obfuscated)
	{
		ClassNode clazz = createClassNode(bytes);
		int index;
		
		MethodNode m = InsnFinder.getMethod(clazz, "getResourceDomains", "func_110587_b", "()Ljava/util/Set;");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.GETSTATIC, "java/util/Locale", "ROOT", "Ljava/util/Locale;");
			if (index > -1)
			{
				// The toLowerCase call is replaced before GETSTATIC Locale.ROOT is removed,
				// because removing first would shift the call to index. trim() takes no argument,
				// so dropping the Locale push keeps the stack balanced.
				InsnFinder.set(m, index+1, new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/lang/String", "trim", "()Ljava/lang/String;", false));
				InsnFinder.removeInsnNode(m, index);
			}
		}
		
		return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
	}
	
	/*
	 * Changes:
	 * Keep the case of resource pack domains
	 * 		toLowerCase(Locale.ROOT) -> trim()
	 */
	private byte[] transformFolderResourcePack(byte[] bytes, boolean obfuscated)
	{
		ClassNode clazz = createClassNode(bytes);
		int index;
		
		MethodNode m = InsnFinder.getMethod(clazz, "getResourceDomains", "func_110587_b", "()Ljava/util/Set;");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.GETSTATIC, "java/util/Locale", "ROOT", "Ljava/util/Locale;");
			if (index > -1)
			{
				InsnFinder.set(m, index+1, new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/lang/String", "trim", "()Ljava/lang/String;", false));
				InsnFinder.removeInsnNode(m, index);
			}
		}
		
		return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
	}
	
	/*
	 * Changes:
	 * Prevent the time command from being used when synced to system time
	 * 		if (B3M_Core.isSyncedToSystemTime()) throw new WrongUsageException(...)
	 */
	private byte[] transformCommandTime(byte[] bytes, boolean obfuscated)
	{
		ClassNode clazz = createClassNode(bytes);
		int index;
		
		MethodNode m = InsnFinder.getMethod(clazz, "execute", "func_184881_a", "(Lnet/minecraft/server/MinecraftServer;Lnet/minecraft/command/ICommandSender;[Ljava/lang/String;)V");
		
		if (!isNull(m))
		{
			// The guard goes before the first ALOAD 3 (the arguments; 2 is the sender), so the
			// time command throws WrongUsageException before any argument is read whenever the
			// world is synced to system time.
			index = InsnFinder.findInsnNode(m, Opcodes.ALOAD, Integer.valueOf(3));
			if (index > -1)
			{
				LabelNode skipTo = new LabelNode();
				InsnList newInsns = new InsnList();
				
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "isSyncedToSystemTime", "()Z", false));
				newInsns.add(new JumpInsnNode(Opcodes.IFEQ, skipTo));
				newInsns.add(new TypeInsnNode(Opcodes.NEW, "net/minecraft/command/WrongUsageException"));
				newInsns.add(new InsnNode(Opcodes.DUP));
				newInsns.add(new LdcInsnNode("[B3M] Cannot use 'time' command while synced to system time"));
				newInsns.add(new InsnNode(Opcodes.ICONST_0));
				// ANEWARRAY with count 0 builds the empty Object[] that the WrongUsageException
				// constructor takes for format arguments.
				newInsns.add(new TypeInsnNode(Opcodes.ANEWARRAY, "java/lang/Object"));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, "net/minecraft/command/WrongUsageException", "<init>", "(Ljava/lang/String;[Ljava/lang/Object;)V", false));
				newInsns.add(new InsnNode(Opcodes.ATHROW));
				newInsns.add(skipTo);
				
				InsnFinder.insertBefore(m, index, newInsns);
			}
		}
		
		// The new skipTo label is a branch target, so frames must be recomputed.
		return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
	}
	
	/*
	 * Changes:
	 * Allow mod ids that are not lower case
	 * 		toLowerCase(Locale.ENGLISH) -> removed
	 */
	private byte[] transformFMLModContainer(byte[] bytes, boolean obfuscated)
	{
		ClassNode clazz = createClassNode(bytes);
		int index;
		
		MethodNode m = InsnFinder.getMethod(clazz, "sanityCheckModId", "()V");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.GETSTATIC, "java/util/Locale", "ENGLISH", "Ljava/util/Locale;");
			if (index > -1)
			{
				// Removing GETSTATIC ENGLISH and the call that takes it lets the mod id string
				// flow on unchanged, with its case kept.
				InsnFinder.removeInsnNodes(m, index, 2);
			}
		}
		
		return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
	}
	
	/*
	 * Changes:
	 * Set day duration to 24000 ticks
	 * 		return ...DAY_DURATION -> return 24000
	 * 
	 * Set sub-season duration from B3M_Core
	 * 		-> (int)(24000F * B3M_Core.getSeasonLength(SUB_SEASON_DURATION) / 3F)
	 */
	private byte[] transformSeasonTime(byte[] bytes, boolean obfuscated)
	{
		ClassNode clazz = createClassNode(bytes);
		int index;
		
		MethodNode m = InsnFinder.getMethod(clazz, "getDayDuration", "()I");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.GETSTATIC, "sereneseasons/api/config/SeasonsOption", "DAY_DURATION", "Lsereneseasons/api/config/SeasonsOption;");
			if (index > -1)
			{
				// SIPUSH takes values from -32768 to 32767, so 24000 fits; the instruction after
				// the GETSTATIC, which read the option's value, is removed so only the constant is
				// returned.
				InsnFinder.set(m, index, new IntInsnNode(Opcodes.SIPUSH, 24000));
				InsnFinder.removeInsnNode(m, index+1);
			}
		}
		
		m = InsnFinder.getMethod(clazz, "getSubSeasonDuration", "()I");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.ALOAD, Integer.valueOf(0));
			if (index > -1)
			{
				InsnList newInsns = new InsnList();
				// The five instructions from the first ALOAD 0 are replaced by (int)(24000F *
				// getSeasonLength(value) / 3F). If getSeasonLength returned 3.0, the result would
				// be 24000; F2I drops any fraction.
				newInsns.add(new LdcInsnNode(24000F));
				newInsns.add(new FieldInsnNode(Opcodes.GETSTATIC, "sereneseasons/api/config/SeasonsOption", "SUB_SEASON_DURATION", "Lsereneseasons/api/config/SeasonsOption;"));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "sereneseasons/api/config/SyncedConfig", "getIntValue", "(Lsereneseasons/api/config/ISyncedOption;)I", false));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getSeasonLength", "(I)F", false));
				newInsns.add(new InsnNode(Opcodes.FMUL));
				newInsns.add(new LdcInsnNode(3F));
				newInsns.add(new InsnNode(Opcodes.FDIV));
				newInsns.add(new InsnNode(Opcodes.F2I));
				
				InsnFinder.removeInsnNodes(m, index, 5);
				InsnFinder.insertBefore(m, index, newInsns);
			}
		}
		
		return createBytes(clazz, ClassWriter.COMPUTE_MAXS);
	}
	
	/*
	 * Changes:
	 * Shadow camera rotation uses B3M_Core.patchShadowTilt, getCelestialAngle and getTiltedSunPathRotation;
	 * sun/moon model view positions come from B3M_Core.getTiltedPosModelView
	 */
	private byte[] transformShaders(byte[] bytes, boolean obfuscated)
	{		
		ClassNode clazz = createClassNode(bytes);
		int index;
		
		MethodNode m = InsnFinder.getMethod(clazz, "setCameraShadow", "(F)V");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.LDC, -360F);
			if (index > -1)
			{
				// The instruction before -360F becomes a read of sunAngle, which
				// patchShadowTilt(F)V consumes at once. The following FLOAD 0 and
				// getCelestialAngle(F)F then push the value the removed instruction used to
				// supply.
				InsnFinder.set(m, index-1, new FieldInsnNode(Opcodes.GETSTATIC, "net/optifine/shaders/Shaders", "sunAngle", "F"));
				InsnFinder.insert(m, index-1, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "patchShadowTilt", "(F)V", false));
				InsnList newInsns = new InsnList();
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 0));
				newInsns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCelestialAngle", "(F)F", false));
				InsnFinder.insert(m, index, newInsns);
			}
			
			index = InsnFinder.findInsnNode(m, Opcodes.GETSTATIC, "net/optifine/shaders/Shaders", "sunPathRotation", "F", 2, 0);
			if (index > -1)
			{
				// The matched sunPathRotation read becomes getTiltedSunPathRotation(F)F, and a
				// sunAngle read is inserted just before it as the argument, so one float still
				// takes the field's place.
				InsnFinder.set(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getTiltedSunPathRotation", "(F)F", false));
				InsnFinder.insert(m, index-1, new FieldInsnNode(Opcodes.GETSTATIC, "net/optifine/shaders/Shaders", "sunAngle", "F"));
			}
		}
		
		
		m = InsnFinder.getMethod(clazz, "postCelestialRotate", "()V");
		
		if (!isNull(m))
		{
			index = InsnFinder.findInsnNode(m, Opcodes.GETSTATIC, "net/optifine/shaders/Shaders", "sunPosModelView", "[F");
			if (index > -1)
			{
				// The array field read becomes getTiltedPosModelView with key 0 pushed just before
				// it; the moon read below gets key 1, so one method serves both.
				InsnFinder.set(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getTiltedPosModelView", "(I)[F", false));
				InsnFinder.insert(m, index-1, new InsnNode(Opcodes.ICONST_0));
			}
			
			index = InsnFinder.findInsnNode(m, Opcodes.GETSTATIC, "net/optifine/shaders/Shaders", "moonPosModelView", "[F");
			if (index > -1)
			{
				InsnFinder.set(m, index, new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getTiltedPosModelView", "(I)[F", false));
				InsnFinder.insert(m, index-1, new InsnNode(Opcodes.ICONST_1));
			}
		}
		
		return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
	}
	
	
	// HELPER FUNCTIONS ////////////////////////////////////////////////////////
	
	private static boolean isNull(MethodNode m)
	{
		// Named only for readability at the call sites: a method that was not found yields null
		// here and its edits are skipped.
		if (m == null)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Chained searches pass the previous match as their start. A failed search yields -1, and this
	 * turns it into 0, so the next search scans from the beginning instead of getting a negative
	 * start.
	 */
	private static int nextIndex(int index)
	{
		if (index == -1)
		{
			index = 0;
		}
		
		return index;
	}
	
	private static ClassNode createClassNode(byte[] bytes)
	{
		ClassNode cnode = new ClassNode();
        ClassReader reader = new ClassReader(bytes);
        // Parsing options 0 keep debug info and frames, so line-number, label and frame nodes take
        // part in every offset used by the edits.
        reader.accept(cnode, 0);
        
        return cnode;
	}
	
	private static byte[] createBytes(ClassNode cnode, int flags)
	{
		// The writer is built without the reader, so the constant pool is rebuilt from the tree.
		// COMPUTE_MAXS recalculates stack and local sizes after the splices, and COMPUTE_FRAMES
		// also rebuilds the stack map frames.
		ClassWriter writer = new ClassWriter(flags);
        cnode.accept(writer);
        
        return writer.toByteArray();
	}
}
