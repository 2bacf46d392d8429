package melbelor.B3M.core;

import java.util.Map;

import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

/**
 * The coremod's entry point, named in the jar's manifest. It hands B3M_Transformer to the
 * launcher; the mod needs nothing else from it.
 */
public class B3M_LoadingPlugin implements IFMLLoadingPlugin
{
	@Override
	public String[] getASMTransformerClass()
	{
		// The launcher creates the transformer from this name, so it must be the class's binary
		// name.
		return new String[] {B3M_Transformer.class.getName()};
	}
	
	@Override
	public String getModContainerClass()
	{
		// Null here and below: no mod container, setup class or access transformer is supplied.
		return null;
	}
	
	@Override
	public String getSetupClass()
	{
		return null;
	}
	
	@Override
	public void injectData(Map<String, Object> data) {}
	
	@Override
	public String getAccessTransformerClass()
	{
		return null;
	}
}
