package melbelor.B3M.core;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Finds and edits instructions for B3M_Transformer. An index is a position in m.instructions,
 * labels, line numbers and frames included. An occurrence counts from 0, so occurrence 2 is the
 * third match at or after start.
 */
public class InsnFinder
{
	/** The method with this name and descriptor, or null.*/
	public static MethodNode getMethod(ClassNode clazz, String name, String desc)
	{
		// The first method matching both name and descriptor wins, so overloads are told apart by
		// descriptor.
		for (Object o : clazz.methods)
		{
			MethodNode m = (MethodNode)o;
			
			if (m.name.equals(name) && m.desc.equals(desc)) return m;
		}
		
		return null;
	}
	
	/** The method with either name (deobfuscated or SRG) and this descriptor, or null.*/
	public static MethodNode getMethod(ClassNode clazz, String name, String srgName, String desc)
	{
		MethodNode m = getMethod(clazz, name, desc);
		
		// The plain name is tried first; the SRG name only when no method has the plain one.
		return m != null ? m : getMethod(clazz, srgName, desc);
	}
	
	public static int findInsnNode(MethodNode m, int opcode)
	{
		return findInsnNode(m, opcode, 0, 0);
	}
	
	public static int findInsnNode(MethodNode m, int opcode, int occurrence, int start)
	{
		for (int i = start; i < m.instructions.size(); i++)
		{
			// The && means occurrence counts down only on a match, so it counts matches, not
			// nodes. With occurrence 1 the second match is returned.
			if (m.instructions.get(i).getOpcode() == opcode && occurrence-- == 0) return i;
		}
		
		// -1 when fewer than occurrence + 1 matches lie at or after start. Callers must check
		// before passing it to get or insert.
		return -1;
	}
	
	public static int findInsnNode(MethodNode m, int opcode, Object operand)
	{
		return findInsnNode(m, opcode, operand, 0, 0);
	}
	
	public static int findInsnNode(MethodNode m, int opcode, Object operand, int occurrence, int start)
	{
		for (int i = start; i < m.instructions.size(); i++)
		{
			if (checkInsn(m.instructions.get(i), opcode, operand) && occurrence-- == 0) return i;
		}
		
		return -1;
	}
	
	public static int findInsnNode(MethodNode m, int opcode, String owner, String name, String desc)
	{
		return findInsnNode(m, opcode, owner, name, desc, 0, 0);
	}
	
	/** For field and method instructions: the owner, name and descriptor must all match.*/
	public static int findInsnNode(MethodNode m, int opcode, String owner, String name, String desc, int occurrence, int start)
	{
		for (int i = start; i < m.instructions.size(); i++)
		{
			AbstractInsnNode node = m.instructions.get(i);
			
			// Nodes with another opcode never count toward occurrence.
			if (node.getOpcode() != opcode) continue;
			
			boolean match = false;
			
			if (node instanceof MethodInsnNode)
			{
				MethodInsnNode n = (MethodInsnNode)node;
				match = n.owner.equals(owner) && n.name.equals(name) && n.desc.equals(desc);
			}
			else if (node instanceof FieldInsnNode)
			{
				FieldInsnNode n = (FieldInsnNode)node;
				match = n.owner.equals(owner) && n.name.equals(name) && n.desc.equals(desc);
			}
			
			// A node with this opcode that is neither a method nor a field instruction never
			// matches.
			if (match && occurrence-- == 0) return i;
		}
		
		return -1;
	}
	
	/**
	 * True when the node has this opcode and operand: the constant of an LDC, the local variable
	 * of a load, store or IINC, or the operand of BIPUSH, SIPUSH and NEWARRAY.
	 */
	public static boolean checkInsn(AbstractInsnNode node, int opcode, Object operand)
	{
		if (node.getOpcode() != opcode) return false;
		
		// Compared with the constant's equals, so the boxed type must match: 90D never finds an
		// LDC of 90F.
		if (node instanceof LdcInsnNode) return ((LdcInsnNode)node).cst.equals(operand);
		// The operand must be an Integer to match a local variable index, and must not be null
		// here or below.
		if (node instanceof VarInsnNode) return operand.equals(((VarInsnNode)node).var);
		if (node instanceof IincInsnNode) return operand.equals(((IincInsnNode)node).var);
		if (node instanceof IntInsnNode) return operand.equals(((IntInsnNode)node).operand);
		
		// Any other node kind never matches; method and field calls need the owner, name and
		// descriptor overload.
		return false;
	}
	
	public static AbstractInsnNode get(MethodNode m, int index)
	{
		return m.instructions.get(index);
	}
	
	/** Puts the node after the node at index.*/
	public static void insert(MethodNode m, int index, AbstractInsnNode node)
	{
		// Indexes of the nodes after this one move up, so indexes found before an edit must be
		// found again.
		m.instructions.insert(m.instructions.get(index), node);
	}
	
	public static void insert(MethodNode m, int index, InsnList list)
	{
		m.instructions.insert(m.instructions.get(index), list);
	}
	
	/** Puts the node before the node at index.*/
	public static void insertBefore(MethodNode m, int index, AbstractInsnNode node)
	{
		m.instructions.insertBefore(m.instructions.get(index), node);
	}
	
	public static void insertBefore(MethodNode m, int index, InsnList list)
	{
		m.instructions.insertBefore(m.instructions.get(index), list);
	}
	
	/** Replaces the node at index.*/
	public static void set(MethodNode m, int index, AbstractInsnNode node)
	{
		// The new node takes the same index, so other indexes stay valid.
		m.instructions.set(m.instructions.get(index), node);
	}
	
	public static void removeInsnNode(MethodNode m, int index)
	{
		m.instructions.remove(m.instructions.get(index));
	}
	
	/** Removes count nodes, starting with the one at index.*/
	public static void removeInsnNodes(MethodNode m, int index, int count)
	{
		for (int i = 0; i < count; i++)
		{
			// The same index each time: after a removal the next node moves into it. Removing 3 at
			// index 1 takes what were positions 1, 2 and 3.
			removeInsnNode(m, index);
		}
	}
}
