// Stand-in host: plays Forge and Minecraft so that mods can be run from a console. It loads the named
// mod classes as Forge does, starts a client with an integrated server (or a dedicated server), lets
// the player join, and then reads typed lines: /commands, tick [N], hud, f3 and quit.
package net.minecraft.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;

/**
 * The server starting event fires here before the overworld exists, and FMLServerStartedEvent
 * never follows. In Forge the worlds load, with their WorldEvent.Load, between the about-to-start
 * and starting events.
 */
public class Launcher
{
    private static final int PLAYER_ID = 1;

    public final Side side;
    public final MinecraftServer server = new MinecraftServer();
    public Minecraft client;
    public WorldServer overworld;
    public EntityPlayerMP player;

    private final FMLCommonHandler fml = FMLCommonHandler.instance();

    /**
     * Starts the host: a client with an integrated server, or a dedicated server (config and world
     * under the working dir), loads the mods, loads the overworld and, on a client, joins it.
     */
    public Launcher(boolean dedicated, File gameDir, String language, String... modClasses) throws Exception
    {
        side = dedicated ? Side.SERVER : Side.CLIENT;
        fml.setSide(side);
        File worldDir;
        if (dedicated)
        {
            fml.setMinecraftServerInstance(server);
            worldDir = new File(System.getProperty("user.dir"), "world");
        }
        else
        {
            gameDir.mkdirs();
            client = new Minecraft(gameDir);
            client.field_71474_y.field_74363_ab = language;
            FMLClientHandler.instance().setClient(client);
            worldDir = new File(gameDir, "saves/world");
        }

        for (String name : modClasses) loadMod(Class.forName(name));
        fire(new FMLPreInitializationEvent(side));
        fire(new FMLInitializationEvent(side));

        if (!dedicated)
        {
            fml.setMinecraftServerInstance(server);
            client.integratedServer = server;
        }
        fml.runAs(Side.SERVER, () -> {
            fire(new FMLServerAboutToStartEvent(side));
            fire(new FMLServerStartingEvent(side, server));
        });

        File level = new File(worldDir, "level.txt");
        // The world's data comes from plain-text level.txt here, while Minecraft keeps it in
        // level.dat as compressed NBT.
        WorldInfo info = level.exists() ? WorldInfo.fromNBT(NBTTagCompound.read(level)) : new WorldInfo(new Random().nextLong());
        overworld = new WorldServer(info, 0, worldDir);
        server.field_71305_c = new WorldServer[] {overworld};
        fml.runAs(Side.SERVER, () -> MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(overworld)));

        if (!dedicated)
        {
            player = new EntityPlayerMP(overworld, "Player", PLAYER_ID);
            client.connection = new NetHandlerPlayServer(server, player);
            server.getPlayers().add(player);
            client.field_71441_e = new WorldClient(info, 0);
            MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(client.field_71441_e));
            client.field_71439_g = new EntityPlayerSP(client.field_71441_e, "Player", PLAYER_ID);
            client.field_71415_G = true;
        }
    }

    /** Creates the mod, fills its instance and proxy fields and records it, as Forge does. */
    private void loadMod(Class<?> modClass) throws Exception
    {
        Object mod = modClass.newInstance();
        ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).modid(), mod);
        for (Field field : modClass.getDeclaredFields())
        {
            field.setAccessible(true);
            if (field.isAnnotationPresent(Mod.Instance.class)) field.set(mod, mod);
            SidedProxy proxy = field.getAnnotation(SidedProxy.class);
            if (proxy != null) field.set(mod, Class.forName(side == Side.CLIENT ? proxy.clientSide() : proxy.serverSide()).newInstance());
        }
        Loader.instance().getModList().add(container);
    }

    /** Calls each mod's @Mod.EventHandler methods that take this event, with that mod active. */
    private void fire(Object event)
    {
        for (ModContainer mod : Loader.instance().getModList())
        {
            for (Method method : mod.getMod().getClass().getMethods())
            {
                if (!method.isAnnotationPresent(Mod.EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) continue;
                ModContainer previous = Loader.instance().setActiveModContainer(mod);
                try
                {
                    method.invoke(mod.getMod(), event);
                }
                catch (ReflectiveOperationException e)
                {
                    throw new RuntimeException(e);
                }
                finally
                {
                    Loader.instance().setActiveModContainer(previous);
                }
            }
        }
    }

    /** Runs a chat command on the server, as the player (an operator) or, on a dedicated server, as the console. */
    public void command(String line)
    {
        String[] words = line.trim().substring(1).trim().split(" +");
        ICommand command = null;
        for (ICommand candidate : server.getCommands())
        {
            if (candidate.func_71517_b().equalsIgnoreCase(words[0]) || candidate.func_71514_a().contains(words[0])) command = candidate;
        }
        final ICommandSender sender = player != null ? player : server;
        if (command == null)
        {
            System.out.println("Unknown command: " + words[0]);
            return;
        }
        final ICommand found = command;
        final String[] args = Arrays.copyOfRange(words, 1, words.length);
        fml.runAs(Side.SERVER, () -> {
            try
            {
                // No permission check runs before this call. Minecraft's command handler first
                // calls the command's checkPermission and refuses with a permission message.
                found.func_184881_a(server, sender, args);
            }
            catch (CommandException e)
            {
                System.out.println(new TextComponentTranslation(e.getMessage(), e.getErrorObjects()).func_150254_d());
            }
            catch (RuntimeException e)
            {
                System.out.println("An unexpected error occurred trying to run the command: " + e);
            }
        });
    }

    /** Game ticks: the server world's tick, then the client's. */
    public void tick(int count)
    {
        for (int i = 0; i < count; i++)
        {
            // Only world and client tick events are posted here. Forge also posts ServerTickEvent
            // around each server tick and PlayerTickEvent for each player, so mods listening for
            // those get nothing.
            fml.runAs(Side.SERVER, () -> {
                MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(TickEvent.Phase.START, overworld));
                WorldInfo info = overworld.func_72912_H();
                // Day time moves on every tick here, whatever the doDaylightCycle game rule says.
                // Minecraft advances it only while that rule is on.
                info.func_76068_b(info.func_76073_f() + 1L);
                info.setWorldTotalTime(info.func_82573_f() + 1L);
                MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(TickEvent.Phase.END, overworld));
            });
            if (client != null)
            {
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            }
        }
    }

    /** The in-game overlay, drawn after the vanilla one. */
    public void hud()
    {
        if (client == null) System.out.println("No screen on a dedicated server");
        else MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.ALL));
    }

    /** The debug screen: the vanilla lines go to the overlay event, and are drawn here unless a mod drew them. */
    public void f3()
    {
        if (client == null)
        {
            System.out.println("No screen on a dedicated server");
            return;
        }
        client.field_71474_y.field_74330_P = true;
        long time = client.field_71441_e.func_72912_H().func_76073_f();
        ArrayList<String> left = new ArrayList<String>(Arrays.asList(
                "Minecraft 1.12.2 (stand-in host)", "",
                "XYZ: 0.500 / 64.00000 / 0.500", "Block: 0 64 0", "Chunk-relative: 0 64 0",
                "Facing: south (Towards positive Z) (0.0 / 0.0)", "Light: 15 (15 sky, 0 block)",
                "Local Difficulty: 0.75 // 0.00 (Day " + time / 24000L + ")", "Looking at: 0 63 0"));
        ArrayList<String> right = new ArrayList<String>(Arrays.asList(
                "Java: " + System.getProperty("java.version"), "",
                "Display: " + client.field_71443_c + "x" + client.field_71440_d, "",
                Loader.instance().getModList().size() + " mods loaded, " + Loader.instance().getModList().size() + " mods active"));
        if (!MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Text(left, right)))
        {
            int width = new ScaledResolution(client).func_78326_a();
            int line = client.field_71466_p.field_78288_b;
            for (int i = 0; i < left.size(); i++)
            {
                if (!left.get(i).isEmpty()) client.field_71466_p.func_175063_a(left.get(i), 2, 2 + i * line, 0);
            }
            for (int i = 0; i < right.size(); i++)
            {
                if (!right.get(i).isEmpty()) client.field_71466_p.func_175063_a(right.get(i), width - 2 - client.field_71466_p.func_78256_a(right.get(i)), 2 + i * line, 0);
            }
        }
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.TEXT));
        client.field_71474_y.field_74330_P = false;
    }

    /** The client leaves, then the server saves and unloads its worlds. */
    public void quit() throws Exception
    {
        if (client != null)
        {
            MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(client.field_71441_e));
            client.field_71441_e = null;
            client.field_71439_g = null;
            client.connection = null;
        }
        // No FMLServerStoppingEvent or FMLServerStoppedEvent reaches the mods here, while Forge
        // fires both to each mod as the server shuts down.
        for (final WorldServer world : server.field_71305_c)
        {
            world.saveData();
            fml.runAs(Side.SERVER, () -> MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(world)));
        }
    }

    /**
     * java -cp "target/classes:target/lib/*" net.minecraft.host.Launcher [--server] [--gameDir DIR]
     * [--lang LANGUAGE] MODCLASS...
     */
    public static void main(String[] argv) throws Exception
    {
        // The game's log: info and above to the console.
        ConfigurationBuilder<BuiltConfiguration> log = ConfigurationBuilderFactory.newConfigurationBuilder();
        log.add(log.newAppender("console", "Console").add(log.newLayout("PatternLayout").addAttribute("pattern", "[%level] %logger: %msg%n")));
        log.add(log.newRootLogger(Level.INFO).add(log.newAppenderRef("console")));
        Configurator.initialize(log.build());

        boolean dedicated = false;
        File gameDir = new File("run");
        String language = "en_us";
        ArrayList<String> mods = new ArrayList<String>();
        for (int i = 0; i < argv.length; i++)
        {
            if (argv[i].equals("--server")) dedicated = true;
            else if (argv[i].equals("--gameDir")) gameDir = new File(argv[++i]);
            else if (argv[i].equals("--lang")) language = argv[++i];
            else mods.add(argv[i]);
        }
        Launcher host = new Launcher(dedicated, gameDir, language, mods.toArray(new String[0]));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit"))
        {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            String[] words = line.split(" +");
            if (line.startsWith("/")) host.command(line);
            else if (words[0].equals("tick")) host.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            else if (line.equals("hud")) host.hud();
            else if (line.equals("f3")) host.f3();
            else System.out.println("Type /command, tick [N], hud, f3 or quit");
        }
        System.out.println("> quit");
        host.quit();
    }
}
