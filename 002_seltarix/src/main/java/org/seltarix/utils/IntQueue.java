/*
 * Fixed-capacity int queue over an array: enqueue advances tail, dequeue advances head, and slots
 * are never reused, so at most size items can ever be enqueued.
 */
package org.seltarix.utils;

public class IntQueue
{
	
	private int[] elements;
	private int head;
	private int tail;
	
	public IntQueue(int size)
	{
		elements = new int[size];
		head = 0;
		tail = -1;
	}
	public void enqueue(int toAdd)
	{
		tail++;
		elements[tail] = toAdd;
	}
	
	public int dequeue()
	{
		head++;
		return elements[head-1];
	}
	
	public boolean isEmpty()
	{
		if(head > tail)
			return true;
		else
			return false;
	}
	
	public int size()
	{
		return tail-head+1;
	}

}
