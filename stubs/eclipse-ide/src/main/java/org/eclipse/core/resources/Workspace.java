package org.eclipse.core.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the Eclipse workspace (not Eclipse's code): a folder whose sub-folders are the
 * projects, and the resources over the files on disk.
 */
class Workspace implements IWorkspace, IWorkspaceRoot, IResourceChangeEvent
{
    private File _location;
    private Vector _listeners = new Vector();

    Workspace(File location)
    {
        _location = location;
    }

    public IWorkspaceRoot getRoot()
    {
        return this;
    }

    public void addResourceChangeListener(IResourceChangeListener listener)
    {
        _listeners.addElement(listener);
    }

    /**
     * Eclipse returns the projects recorded in the workspace. This lists the sub-folders on disk,
     * sorted and skipping names that start with a dot.
     */
    public IProject[] getProjects()
    {
        List<IProject> projects = new ArrayList<IProject>();
        File[] folders = _location.listFiles(File::isDirectory);
        if (folders != null)
        {
            Arrays.sort(folders);
            for (File folder : folders)
                if (!folder.getName().startsWith("."))
                    projects.add(new Project(this, folder));
        }
        return projects.toArray(new IProject[0]);
    }

    /**
     * Depth and monitor are ignored, and listeners are told even when nothing changed; Eclipse
     * notifies only of real changes.
     */
    public void refreshLocal(int depth, IProgressMonitor monitor)
    {
        changed();
    }

    void changed()
    {
        for (Object listener : new Vector(_listeners))
            ((IResourceChangeListener) listener).resourceChanged(this);
    }

    static CoreException error(String message, Throwable cause)
    {
        return new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", message, cause));
    }

    /** A file or folder of the workspace; equal to another by path. */
    abstract static class Resource implements IResource
    {
        Workspace _workspace;
        File _file;

        Resource(Workspace workspace, File file)
        {
            _workspace = workspace;
            _file = file;
        }

        public String getName()
        {
            return _file.getName();
        }

        public IPath getLocation()
        {
            return new Path(_file.getAbsolutePath());
        }

        public boolean exists()
        {
            return _file.exists();
        }

        public boolean equals(Object o)
        {
            return o != null && o.getClass() == getClass() && ((Resource) o)._file.equals(_file);
        }

        public int hashCode()
        {
            return _file.hashCode();
        }

        public String toString()
        {
            return _file.getPath();
        }
    }

    static class Folder extends Resource implements IFolder
    {
        Folder(Workspace workspace, File file)
        {
            super(workspace, file);
        }

        /**
         * force and local are ignored, and mkdirs also creates missing parents, where Eclipse
         * fails if the parent does not exist.
         */
        public void create(boolean force, boolean local, IProgressMonitor monitor) throws CoreException
        {
            if (!_file.mkdirs())
                throw error("cannot create " + _file, null);
            _workspace.changed();
        }

        public IResource[] members() throws CoreException
        {
            File[] files = _file.listFiles();
            if (files == null)
                throw error(_file + " does not exist", null);
            Arrays.sort(files);
            IResource[] members = new IResource[files.length];
            for (int i = 0; i < files.length; i++)
                members[i] = files[i].isDirectory() ? new Folder(_workspace, files[i]) : new WorkspaceFile(_workspace, files[i]);
            return members;
        }

        public IFile getFile(String name)
        {
            return new WorkspaceFile(_workspace, new File(_file, name));
        }

        public IFolder getFolder(String name)
        {
            return new Folder(_workspace, new File(_file, name));
        }
    }

    static class Project extends Folder implements IProject
    {
        Project(Workspace workspace, File file)
        {
            super(workspace, file);
        }

        /** Reads the natures of the project's .project file. */
        public boolean hasNature(String natureId) throws CoreException
        {
            try (InputStream in = new FileInputStream(new File(_file, ".project")))
            {
                NodeList natures = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("nature");
                for (int i = 0; i < natures.getLength(); i++)
                    if (natures.item(i).getTextContent().trim().equals(natureId))
                        return true;
                return false;
            }
            catch (Exception e)
            {
                throw error("cannot read the natures of " + _file, e);
            }
        }
    }

    static class WorkspaceFile extends Resource implements IFile
    {
        WorkspaceFile(Workspace workspace, File file)
        {
            super(workspace, file);
        }

        public InputStream getContents() throws CoreException
        {
            try
            {
                return new FileInputStream(_file);
            }
            catch (IOException e)
            {
                throw error("cannot read " + _file, e);
            }
        }

        /**
         * force and keepHistory are ignored, and a missing file is created, where Eclipse throws.
         */
        public void setContents(InputStream source, boolean force, boolean keepHistory, IProgressMonitor monitor)
            throws CoreException
        {
            write(source);
        }

        public void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException
        {
            if (_file.exists())
                throw error(_file + " exists already", null);
            write(source);
        }

        private void write(InputStream source) throws CoreException
        {
            try (InputStream in = source)
            {
                Files.write(_file.toPath(), in.readAllBytes());
            }
            catch (IOException e)
            {
                throw error("cannot write " + _file, e);
            }
            _workspace.changed();
        }
    }
}
